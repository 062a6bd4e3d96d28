// Stand-in for TedBottomPicker (not served by any registry): a bottom sheet with a grid of the
// gallery's images (MediaStore) for picking up to a maximum number; Done hands the picked Uris
// (content://) to the listener, even when none are picked. Needs read access to images.
package gun0912.tedbottompicker;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TedBottomPicker extends BottomSheetDialogFragment {
    private static final int COLUMNS = 3;

    public interface OnMultiImageSelectedListener {
        void onImagesSelected(ArrayList<Uri> uriList);
    }

    private Builder mBuilder;
    private final ArrayList<Uri> mImages = new ArrayList<>();
    private final ArrayList<Uri> mSelected = new ArrayList<>();
    private TextView mSelectionText;

    public TedBottomPicker() {
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "TedBottomPicker");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBuilder == null) {
            // Re-created by the system without its listener: nothing to report to.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        if (mBuilder != null && mBuilder.mPeekHeight > 0) {
            dialog.getBehavior().setPeekHeight(mBuilder.mPeekHeight);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        if (mBuilder == null) {
            return new View(context);
        }
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        if (mBuilder.mShowTitle) {
            TextView title = new TextView(context);
            title.setText("Select Image");
            title.setTextSize(18);
            title.setPadding(pad, pad, pad, 0);
            root.addView(title);
        }

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, pad, pad, pad);
        mSelectionText = new TextView(context);
        header.addView(mSelectionText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(context);
        done.setText(mBuilder.mCompleteButtonText);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.mListener != null) {
                    mBuilder.mListener.onImagesSelected(new ArrayList<>(mSelected));
                }
                dismissAllowingStateLoss();
            }
        });
        header.addView(done);
        root.addView(header);

        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        grid.setAdapter(new ImageAdapter());
        // A bounded height, so that only the visible part of a large gallery is laid out.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadImages(context);
        updateSelectionText();
        return root;
    }

    /** The gallery's images, newest first. */
    private void loadImages(Context context) {
        mImages.clear();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.Images.Media._ID},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImages.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
            }
            cursor.close();
        }
    }

    private void updateSelectionText() {
        if (mSelected.isEmpty()) {
            mSelectionText.setText(mBuilder.mEmptySelectionText);
        } else {
            mSelectionText.setText(mSelected.size() + " / " + mBuilder.mSelectMaxCount);
        }
    }

    private void toggle(Uri uri, ImageView view) {
        if (mSelected.contains(uri)) {
            mSelected.remove(uri);
        } else if (mSelected.size() >= mBuilder.mSelectMaxCount) {
            Toast.makeText(view.getContext(), "You can pick up to " + mBuilder.mSelectMaxCount + " images", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(uri);
        }
        markSelected(view, mSelected.contains(uri));
        updateSelectionText();
    }

    /** A picked image gets a blue frame and is dimmed a little. */
    private static void markSelected(ImageView view, boolean selected) {
        int frame = selected ? (int) (4 * view.getResources().getDisplayMetrics().density) : 0;
        view.setPadding(frame, frame, frame, frame);
        view.setBackgroundColor(selected ? Color.rgb(0x26, 0x7C, 0xF9) : Color.TRANSPARENT);
        view.setAlpha(selected ? 0.8f : 1f);
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            int size = parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ImageView view = (ImageView) holder.itemView;
            final Uri uri = mImages.get(position);
            int size = view.getLayoutParams().height;
            Picasso.with(view.getContext()).load(uri).resize(size, size).centerCrop().into(view);
            markSelected(view, mSelected.contains(uri));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(uri, view);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }
    }

    public static class Builder {
        private OnMultiImageSelectedListener mListener;
        private int mPeekHeight;
        private boolean mShowTitle = true;
        private String mCompleteButtonText = "Done";
        private String mEmptySelectionText = "No Select";
        private int mSelectMaxCount = Integer.MAX_VALUE;
        private ArrayList<Uri> mSelectedUriList = new ArrayList<>();

        /**
         * This stub ignores the context, while TedBottomPicker's own Builder keeps it to build the
         * picker.
         */
        public Builder(Context context) {
        }

        public Builder setOnMultiImageSelectedListener(OnMultiImageSelectedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setPeekHeight(int peekHeight) {
            mPeekHeight = peekHeight;
            return this;
        }

        public Builder showTitle(boolean showTitle) {
            mShowTitle = showTitle;
            return this;
        }

        public Builder setCompleteButtonText(String text) {
            mCompleteButtonText = text;
            return this;
        }

        public Builder setEmptySelectionText(String text) {
            mEmptySelectionText = text;
            return this;
        }

        public Builder setSelectMaxCount(int maxCount) {
            mSelectMaxCount = maxCount;
            return this;
        }

        public Builder setSelectedUriList(ArrayList<Uri> selectedUriList) {
            mSelectedUriList = selectedUriList;
            return this;
        }

        public TedBottomPicker create() {
            TedBottomPicker picker = new TedBottomPicker();
            picker.mBuilder = this;
            if (mSelectedUriList != null) {
                picker.mSelected.addAll(mSelectedUriList);
            }
            return picker;
        }
    }
}
