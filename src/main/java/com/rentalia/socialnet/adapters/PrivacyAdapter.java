/*
 * Builds the rows of a privacy settings form from a list of PrivacyModel items, choosing a layout
 * by each item's type: a single checkbox, a radio group of options, a set of checkboxes, or a
 * submit button. Every row reads its current state from a shared list of form values held by the
 * first item, matching an entry's key against the row's name. User changes are written back into
 * that same list: single checkboxes and radio choices go through setValues, and multi-checkbox
 * ticks go through addRecentValue and removeRecentValue. getView assigns formValuesData before any
 * lookup, so the helpers work only after a row has been built.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.PrivacyModel;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;
import java.util.List;

public class PrivacyAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<PrivacyModel> mData;
    LayoutInflater mInflater;
    /**
     * Scratch references reused across getView calls; each call overwrites them with the row and
     * option being built.
     */
    PrivacyModel pModel;
    PrivacyModel pModelChild;
    ArrayList<PrivacyModel> privacyMDataChild;
    ArrayList<PrivacyModel> formValuesData;
    PrivacyModel formValuesModel;

    /**
     * Working list for the multi-option helpers; each helper points it at the matched entry's own
     * option list before changing or reading it.
     */
    List<String> mylist;


    /**
     * Shared by every radio row: childPositionRadio holds the index of the most recently checked
     * radio button, which the group's checked-change listener then reads.
     */
    int groupPosition;
    int childPositionRadio;

    public PrivacyAdapter(Context context, ArrayList<PrivacyModel> privacyMData) {
        super();
        this.mContext = context;
        this.mData = privacyMData;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the model; callers needing the item must index
        // mData directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {


        pModel = mData.get(i);

        View rowView = null;

        // formValuesData is read from the first item on every call, and every lookup below reads it.
        formValuesData = mData.get(0).getFormValuesArrayList();
        switch (pModel.getType()) {

            case "Checkbox":
                rowView = mInflater.inflate(R.layout.checkbox_row, null);

                final CheckBox cb = (CheckBox) rowView.findViewById(R.id.cb);
                // Concatenating with an empty string turns a null label into the text "null"
                // instead of passing null to setText.
                cb.setText("" + pModel.getLabel());
                cb.setButtonDrawable(((MainActivity) mContext).makeCheckBoxSelector(GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg")));
                Log.d("response " + pModel.getName(), searchValues(pModel.getName()));
                // a stored value of "0" means the option is checked
                if (searchValues(pModel.getName()).equals("0")) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }

                // The row position is kept on the view so the listener can find its model in mData
                // when it fires.
                cb.setTag(i);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        int tagPosition = (int) compoundButton.getTag();
                        Log.d("response is checked", isChecked + " tagPosition" + tagPosition);

                        if (isChecked) {
                            // Checked is stored as "0" and unchecked as "1", the same encoding the
                            // row reads back when it is built.
                            setValues(mData.get(tagPosition).getName(), "0");
                        } else {
                            setValues(mData.get(tagPosition).getName(), "1");
                        }

                    }
                });

                break;
            case "Radio":
                rowView = mInflater.inflate(R.layout.radio_row, null);
                ((TextView) rowView.findViewById(R.id.labelTv)).setText("" + pModel.getLabel());
                ((TextView) rowView.findViewById(R.id.descriptionTv)).setText("" + pModel.getDescription());
                // The text is set before this check, so a null description would briefly read
                // "null" before the view is hidden.
                if (pModel.getDescription() == null) {
                    rowView.findViewById(R.id.descriptionTv).setVisibility(View.GONE);
                }
                privacyMDataChild = pModel.getChildArrayList();
                RadioGroup radioGroup = ((RadioGroup) rowView.findViewById(R.id.radiogroup));
                // One RadioButton is added per option, and the option whose key equals the stored
                // value starts checked.
                for (int j = 0; j < privacyMDataChild.size(); j++) {
                    pModelChild = privacyMDataChild.get(j);
                    RadioButton rBtn = new RadioButton(mContext);
                    // RadioGroup tracks its checked button by view id, so each button is given an
                    // id before it is added.
                    rBtn.setId((int) (Math.random() * 999999));
                    rBtn.setText("" + pModelChild.getValue());
                    rBtn.setButtonDrawable(((MainActivity) mContext).makeRadioBoxSelector(GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg")));
                    String value = searchValues(pModel.getName());

                    // The group carries the row position and each button carries its option index;
                    // the listeners below use both to find the option's key.
                    radioGroup.setTag(i);
                    rBtn.setTag(j);

                    radioGroup.addView(rBtn);
                    if (value.equals(pModelChild.getKey())) {
                        // The restored selection is also recorded in the shared fields, so a later
                        // checked-change event on this group resolves to the same option.
                        groupPosition = i;
                        childPositionRadio = j;
                        rBtn.setChecked(true);
                    }

                    radioGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The group's tag gives the row, and the checked button's id locates
                            // the view that carries the option index.
                            groupPosition = (Integer) view.getTag();
                            RadioGroup group = (RadioGroup) view;
                            View checkedView = group.findViewById(group.getCheckedRadioButtonId());
                            // Nothing is checked yet, so nothing is stored.
                            if (checkedView == null) {
                                return;
                            }

                            String key = mData.get(groupPosition).getName();
                            // The checked button's tag gives the option index within this row.
                            String value = mData.get(groupPosition).getChildArrayList().get((Integer) checkedView.getTag()).getKey();

                            Log.d("response key", key + " ");
                            Log.d("response value", value + " ");
                            setValues(key, value);
                        }
                    });
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int id) {
                            // The option index comes from childPositionRadio, which the checked
                            // button's own listener sets just before the group reports the change,
                            // because a button notifies its listener before the group.
                            int tagNumber = (Integer) radioGroup.getTag();

                            String key = mData.get(tagNumber).getName();
                            String value = mData.get(tagNumber).getChildArrayList().get(childPositionRadio).getKey();

                            Log.d("response key", key + " ");
                            Log.d("response value", value + " ");

                            setValues(key, value);


                        }
                    });
                    rBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Only the button becoming checked updates the shared index; the
                            // button being unchecked at the same moment leaves it alone.
                            if (b) {
                                int tagNumber = (Integer) compoundButton.getTag();
                                childPositionRadio = tagNumber;

                            }

                        }
                    });

                }

                break;

            case "MultiCheckbox":
                rowView = mInflater.inflate(R.layout.multicheckbox_row, null);
                ((TextView) rowView.findViewById(R.id.labelTv)).setText("" + pModel.getLabel());

                TextView descriptionView = ((TextView) rowView.findViewById(R.id.descriptionTv));
                if (pModel.getDescription() != null) {
                    descriptionView.setText("" + pModel.getDescription());
                } else {
                    descriptionView.setVisibility(View.GONE);
                }

                final LinearLayout checkboxesLayout = ((LinearLayout) rowView.findViewById(R.id.checkBoxesLayout));

                // The container holds the row position, and each checkbox holds its option index,
                // so a click can resolve both through view.getParent().
                checkboxesLayout.setTag(i);

                privacyMDataChild = pModel.getChildArrayList();

                for (int j = 0; j < privacyMDataChild.size(); j++) {
                    pModelChild = privacyMDataChild.get(j);
                    CheckBox checkBox = new CheckBox(mContext);
                    checkBox.setId((int) (Math.random() * 900000));
                    checkBox.setButtonDrawable(((MainActivity) mContext).makeCheckBoxSelector(GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg")));
                    checkBox.setText("" + pModelChild.getValue());
                    checkBox.setTextSize(18);
                    // A box starts ticked when the form entry named after this row already lists
                    // the option's key.
                    if (recentActivityPrivacy(pModelChild.getKey(), pModel.getName())) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                    checkBox.setTag(j);
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String value = "";
                            int childPosition = (int) view.getTag();
                            int parentPosition = (int) ((LinearLayout) view.getParent()).getTag();
                            value = mData.get(parentPosition).getChildArrayList().get(childPosition).getKey();

                            Log.d("response parentPos", parentPosition + " childpos" + childPosition);
                            Log.d("response value", value + " ");


                            // By the time onClick runs the checkbox has already toggled, so
                            // isChecked is the new state.
                            if (((CheckBox) view).isChecked()) {
                                Log.d("response checked", "1");
                                addRecentValue(value, mData.get(parentPosition).getName());
                            } else {
                                Log.d("response unchecked", "0");
                                removeRecentValue(value, mData.get(parentPosition).getName());
                            }
                        }
                    });

                    checkboxesLayout.addView(checkBox);
                }

                break;

            case "Submit":
                rowView = mInflater.inflate(R.layout.submit_button, null);
                break;
        }
        // A type that matches no case leaves rowView null, and that null is returned.
        return rowView;
    }

    /**
     * For every entry whose key matches, the option is appended to its multi-option list. If none
     * matches, a new MultiCheckbox entry is created whose value is the list's text, for example
     * "[friends]", and whose options hold just that option. Adding an option to an existing entry
     * changes only the option list, not the stored value text.
     */
    private void addRecentValue(String value, String key) {
        Log.d("response addRecentValue", "value: " + value + " name:" + key);
        boolean addNew = true;
        for (int i = 0; i < formValuesData.size(); i++) {
            PrivacyModel model = formValuesData.get(i);
            if (model.getKey().equals(key)) {
                addNew = false;
                mylist = new ArrayList<String>();
                mylist = model.getMultiOptions();
                Log.d("response before adding", mylist.size() + "");
                mylist.add(value);
                model.setMultiOptions(mylist);
                Log.d("response after adding", mylist.size() + "");
            }

        }
        if (addNew) {
            PrivacyModel model = new PrivacyModel();
            model.setKey(key);
            mylist = new ArrayList<String>();
            mylist.add(value);

            model.setMultiOptions(mylist);
            model.setValue("" + mylist.toString());
            model.setType("MultiCheckbox");

            ArrayList<String> list = null;
            try {
                list = new ArrayList<String>();
                list.add(value);
            } catch (Exception e) {
                e.printStackTrace();
            }

            model.setMultiOptions(list);
            formValuesData.add(model);

        }


    }

    /**
     * List.remove(Object) drops only the first equal element on each match, so for options
     * ["a","b"], removing "a" leaves ["b"]; a value that is not listed leaves the list unchanged.
     */
    private void removeRecentValue(String value, String key) {
        Log.d("response ", "removeRecentValue: " + "value: " + value + " name:" + key);
        for (int i = 0; i < formValuesData.size(); i++) {
            PrivacyModel model = formValuesData.get(i);
            if (model.getKey().equals(key)) {
                mylist = new ArrayList<String>();
                mylist = model.getMultiOptions();
                Log.d("response", " size before remove " + mylist.size());

                for (int j = 0; j < mylist.size(); j++) {
                    if (mylist.get(j).toString().equals(value)) {
                        Log.d("response", " yes found for removal " + value);

                        mylist.remove(value);
                        model.setMultiOptions(mylist);

                    }
                }

                Log.d("response", " size after remove " + model.getMultiOptions().size());
            }

        }
    }

    /**
     * Returns true as soon as any entry with the given key lists the given option; with no such
     * entry or option it returns false.
     */
    private boolean recentActivityPrivacy(String value, String key) {
        for (int i = 0; i < formValuesData.size(); i++) {
            PrivacyModel model = formValuesData.get(i);
            if (model.getKey().equals(key)) {
                mylist = new ArrayList<String>();
                mylist = model.getMultiOptions();
                for (int j = 0; j < mylist.size(); j++) {
                    if (mylist.get(j).toString().equals(value)) {
                        return true;
                    }
                }


            }

        }
        return false;
    }


    /**
     * Returns the value of the first entry whose key matches; later duplicates are ignored.
     */
    private String searchValues(String name) {
        for (int i = 0; i < formValuesData.size(); i++) {
            PrivacyModel model = formValuesData.get(i);
            if (model.getKey().equals(name)) {
                return model.getValue();
            }
        }
        return "0";
    }

    /**
     * Updates every entry with this key. A name with no entry gets a new entry holding the value.
     */
    private void setValues(String name, String value) {
        boolean found = false;
        for (int i = 0; i < formValuesData.size(); i++) {
            PrivacyModel model = formValuesData.get(i);
            if (model.getKey().equals(name)) {
                found = true;
                model.setValue(value);
                Log.d("response is key", name + " value: " + value);
            }
        }
        if (!found) {
            PrivacyModel model = new PrivacyModel();
            model.setKey(name);
            model.setValue(value);
            // The new entry takes its type from the first form row with the same name; if no row
            // matches, its type stays unset.
            for (int i = 0; i < mData.size(); i++) {
                if (name.equals(mData.get(i).getName())) {
                    model.setType(mData.get(i).getType());
                    break;
                }
            }
            formValuesData.add(model);
        }
    }
}
