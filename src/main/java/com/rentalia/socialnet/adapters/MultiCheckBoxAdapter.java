/*
 * Shows a list of check boxes where row 0 is a "select all" header and the other rows are single
 * options, and shows or hides the linked form element layouts to match. getView and
 * getDropDownView both go through getCustomView, which binds a row, sets its click listener, then
 * applies the row's current selection to the element layouts again. The click listener and the
 * binding share the model list, the element list and the model field, which each of them reassigns
 * before use. A click changes the selected flags and redraws the whole list.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.Stars.Element.StarsFormElement;
import com.rentalia.socialnet.model.MultiCheckBoxModel;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiCheckBoxAdapter extends ArrayAdapter<MultiCheckBoxModel> {

	/**
	 * The same list passed to the ArrayAdapter constructor; index 0 is the header and every
	 * selected flag is read and written here.
	 */
	private ArrayList<MultiCheckBoxModel> list;
	LayoutInflater layoutInflator;
	MultiCheckBoxModel model;
	private Context context;
	/**
	 * Form elements whose layouts are made VISIBLE or GONE according to the selections.
	 */
	ArrayList<StarsFormElement> element;

	private class ViewHolder {
		private CheckBox cbSelected;
		private View row;
	}

	public MultiCheckBoxAdapter(Context context, int textViewResourceId,
			ArrayList<MultiCheckBoxModel> list, ArrayList<StarsFormElement> element) {
		super(context, textViewResourceId, list);
		this.context = context;
		this.list= list;
		this.element=element;
		layoutInflator = LayoutInflater.from(context);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(final int position, View convertView,
			ViewGroup parent) {

		final ViewHolder holder;
		final int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflator.inflate(R.layout.form_multi_checkbox_item, null);
			holder.cbSelected = (CheckBox) convertView
					.findViewById(R.id.cbSelected);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bind sets the check state from the model, because a recycled view still shows the
		// previous row's state.
		model = list.get(position);

		if (model.isSelected() )	 {
			holder.cbSelected.setChecked(true);

		} else {
			holder.cbSelected.setChecked(false);
		}

		// The header row keeps 5px padding and bold text. Option rows get a 40px left indent, and
		// NORMAL is set again because a recycled header view would otherwise stay bold.
		if (position == 0) {
			convertView.setPadding(5, 5, 5, 5);
			holder.cbSelected.setTypeface(holder.cbSelected.getTypeface(),
					Typeface.BOLD);
		} else {
			convertView.setPadding(40, 5, 5, 5);
			holder.cbSelected.setTypeface(Typeface.create(holder.cbSelected.getTypeface(),
					Typeface.NORMAL), Typeface.NORMAL);
		}

		// The context must be a MainActivity, or this cast throws; the box drawable is built from
		// the header colour.
		holder.cbSelected.setButtonDrawable(((MainActivity) context)
                .makeCheckBoxSelector(GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg")));
		holder.cbSelected.setText(model.getTitle());
		holder.cbSelected.setTextSize(18);
		// The click listener reads the row index back from this tag.
		holder.cbSelected.setTag(position);

		holder.cbSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();
				model = list.get(pos);
				boolean checked = ((CheckBox) v).isChecked();
				// The header selects or clears every row and shows or hides every element.
				if (pos == 0) {
					if (checked) {
						setAllChecked();
						for(StarsFormElement element:MultiCheckBoxAdapter.this.element){
							element.getElementLinearLayout().setVisibility(View.VISIBLE);
						}
					} else {
						setAllUnchecked();
						for(StarsFormElement element:MultiCheckBoxAdapter.this.element){
							element.getElementLinearLayout().setVisibility(View.GONE);
						}
					}
				} else {
					if (checked) {
						model.setSelected(true);
						// When options 1..n are now all selected, the header is marked selected as
						// well.
						if (isAllChecked()) {
							list.get(0).setSelected(true);

						}
						String key = model.getKey();
						for(StarsFormElement element:MultiCheckBoxAdapter.this.element){
							String keyElement = element.getKey();
							// Matches when any "_"-separated part of the element key equals the
							// option key. For example, element key "pool_garden" with option key
							// "garden" gives parts [pool, garden], so that element is shown. An
							// empty option key never matches.
							List<String> keys = Arrays.asList(keyElement.split("_"));
							for (int i = 0; i < keys.size(); i++) {
								if (keys.get(i).equals(key))
								{
									keyElement = keys.get(i);
								}
							}
							LinearLayout linearLayout = element.getElementLinearLayout();
							if (keyElement.equals(key) && !key.equals(""))
							{
								linearLayout.setVisibility(View.VISIBLE);
							}
						}
					} else {
						model.setSelected(false);
						// Clearing any option always clears the header.
						list.get(0).setSelected(false);
						for(StarsFormElement element:MultiCheckBoxAdapter.this.element){
							String keyElement = element.getKey();
							String key = model.getKey();
							List<String> keys = Arrays.asList(keyElement.split("_"));
							for (int i = 0; i < keys.size(); i++) {
								if (keys.get(i).equals(key))
								{
									keyElement = keys.get(i);
								}
							}
							LinearLayout linearLayout = element.getElementLinearLayout();
							if (keyElement.equals(key)&& !key.equals(""))
							{
								linearLayout.setVisibility(View.GONE);
							}
						}
					}
				}
				// Redraws every row so the header and other rows show the new flags.
				notifyDataSetChanged();
			}
		});

		// Takes a snapshot of the flags so the list is redrawn only when this bind actually
		// changed them.
		final String selectionBefore = selectionState();
        if (model.isSelected() ) {
			boolean checked = holder.cbSelected.isChecked();
			if (position == 0) {
				if (checked) {
					setAllChecked();
					for(StarsFormElement element:MultiCheckBoxAdapter.this.element){
						element.getElementLinearLayout().setVisibility(View.VISIBLE);
					}
				} else {
					setAllUnchecked();
					for(StarsFormElement element:MultiCheckBoxAdapter.this.element){
						element.getElementLinearLayout().setVisibility(View.GONE);
					}
				}
			} else {
				if (checked) {
					if (isAllChecked()) {
						list.get(0).setSelected(true);
					}

					String key = model.getKey();
					for(StarsFormElement element:MultiCheckBoxAdapter.this.element){
						String name = element.getName();
						LinearLayout linearLayout = element.getElementLinearLayout();
						try {
							// Keeps the text between the first and second "_", e.g. "field_pool_3"
							// gives "pool", and compares it to the key ignoring case. A name with
							// fewer than two underscores makes substring throw, which is caught,
							// so that element is left as it is.
							name = name.substring(name.indexOf("_")+1,name.length());
							name = name.substring(0, name.indexOf("_"));
							if (key.equalsIgnoreCase(name))
								linearLayout.setVisibility(View.VISIBLE);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				} else {
					list.get(0).setSelected(false);
					for(StarsFormElement element:MultiCheckBoxAdapter.this.element){
						// Takes the element key, not the name as the branch above does, and parses
						// it with the same middle-segment rule.
						String elementName = element.getKey();
						String key = model.getKey();
						LinearLayout linearLayout = element.getElementLinearLayout();
						try {
							elementName = elementName.substring(elementName.indexOf("_")+1,elementName.length());
							elementName = elementName.substring(0, elementName.indexOf("_"));
							if (key.equalsIgnoreCase(elementName))
								linearLayout.setVisibility(View.GONE);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			}
			if (!selectionState().equals(selectionBefore)) {
				notifyDataSetChanged();
			}
		} else {
			Log.d("do ", "nothing");
			list.get(0).setSelected(false);
            for(StarsFormElement element:MultiCheckBoxAdapter.this.element){
                String name = element.getName();
                String key = model.getKey();
                LinearLayout linearLayout = element.getElementLinearLayout();
                try {
                    name = name.substring(name.indexOf("_")+1,name.length());
                    name = name.substring(0, name.indexOf("_"));
                    if (key.equalsIgnoreCase(name))
                        linearLayout.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
			if (!selectionState().equals(selectionBefore)) {
				notifyDataSetChanged();
			}
		}

		return convertView;
	}

	/**
	 * Encodes each flag as one char, e.g. [true, false, true] gives "101".
	 */
	private String selectionState() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).isSelected() ? '1' : '0');
		}
		return sb.toString();
	}

	/**
	 * Scans indices position+1 up to position+childCount-1 and stops at the first unselected one.
	 * For position 2 with childCount 3 it checks 3 and 4.
	 */
	private boolean isAllChildChecked(int childCount, int position) {
		boolean result = true;
		for (int i = position + 1; i < position + childCount; i++) {
			if (list.get(i).isSelected() == false) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Sets childCount+1 items, from position up to position+childCount inclusive, e.g. 2..5 for
	 * position 2 and childCount 3.
	 */
	private void setAllChildCheckedUnchecked(int childCount, int position,
			boolean value) {
		for (int i = position; i < position + childCount + 1; i++) {
			list.get(i).setSelected(value);
		}
	}

	private void setAllUnchecked() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setSelected(false);
		}
	}

	private void setAllChecked() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setSelected(true);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Skips the header at index 0, so it returns true when the list has one item or none.
	 */
	public boolean isAllChecked() {
		boolean result = true;
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i).isSelected() == false) {
				result = false;
				break;
			}
		}
		return result;
	}

}
