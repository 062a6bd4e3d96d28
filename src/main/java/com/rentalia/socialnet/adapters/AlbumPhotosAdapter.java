/*
 * Feeds a ViewPager with one page per album photo, each inflated from album_photo_row with a
 * zoomable image, like and comment counts, a like toggle, a comment button and a menu button.
 * instantiateItem binds a page from mData and tags every clickable view with its position. The
 * like listener and the shared onClick use that tag to look the item up again in mData when
 * tapped. A like updates mData at once, calls MainActivity.likeUnlike, then notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE, pages are then rebuilt from the updated list. The
 * Context is cast to MainActivity for colours and actions and to AlbumPhotosActivity for the
 * header and comment result, so it must pass both casts on those paths.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.github.ybq.android.spinkit.style.FoldingCube;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.AlbumsModel;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.socialengine.AlbumPhotosActivity;
import com.rentalia.socialnet.socialengine.CommentsActivity;
import com.rentalia.socialnet.socialengine.LikesActivity;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.TouchImageView;

import java.util.ArrayList;

public class AlbumPhotosAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Backing list kept by reference from the constructor; like toggles write the like flag and
     * count straight back into these items.
     */
    private ArrayList<AlbumsModel> mData;
    Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Set only when a comment button or comment count is tapped, just before CommentsActivity is
     * started for result.
     */
    public int clickedPosition;
    /**
     * Scratch reference repointed on every instantiateItem and every click, so it holds whichever
     * item was touched last, not necessarily the visible page.
     */
    private AlbumsModel albumsModels;
    /**
     * Also scratch: overwritten per entry while the menu sheet is built and again inside each
     * entry's click handler.
     */
    private MenusModel gutterFeedMenus;
    /**
     * Reassigned on each instantiateItem, so it refers to the counts bar of the most recently
     * built page.
     */
    private RelativeLayout rlCounts;

    public AlbumPhotosAdapter(Context context, ArrayList<AlbumsModel> data) {
        mContext = context;
        mData = data;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false; the view is added to the container explicitly just
        // before it is returned.
        View itemView = mLayoutInflater.inflate(R.layout.album_photo_row, container, false);

        final TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageView);
        rlCounts = (RelativeLayout) itemView.findViewById(R.id.rlCounts);
        final TextView tvLikeCount = (TextView) itemView.findViewById(R.id.tvLikeCount);
        // Views that show the *_font_awesome glyph strings get the Font Awesome typeface so the
        // glyphs render as icons.
        tvLikeCount.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        final LinearLayout btnLike = (LinearLayout) itemView.findViewById(R.id.btnLike);
        final TextView tvIconFooterLike = (TextView) itemView.findViewById(R.id.tvIconFooterLike);
        tvIconFooterLike.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        tvIconFooterLike.setText(Html.fromHtml(" " + mContext.getString(R.string.likes_font_awesome)).toString());
        final TextView tvFooterLike = (TextView) itemView.findViewById(R.id.tvFooterLike);
        final LinearLayout llFooter = (LinearLayout) itemView.findViewById(R.id.llFooter);
        final TextView tvPhotoTitle = (TextView) itemView.findViewById(R.id.tvPhotoTitle);
        final TextView tvPhotoDescription = (TextView) itemView.findViewById(R.id.tvPhotoDescription);
        final TextView tvCommentsCount = (TextView) itemView.findViewById(R.id.commentsCount_tv);
        final TextView tvCommentBtn = (TextView) itemView.findViewById(R.id.commentBtn);
        final TextView tvPopupMenu = (TextView) itemView.findViewById(R.id.popupMenu);
        tvCommentsCount.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        tvCommentBtn.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        tvCommentBtn.setText(Html.fromHtml(mContext.getString(R.string.comments_font_awesome) + " Comment").toString());
        tvPopupMenu.setText(Html.fromHtml(" " + mContext.getString(R.string.popup_font_awesome)).toString());
        tvPopupMenu.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        ((MainActivity) mContext).setTextColor(tvPopupMenu, GlobalClass.getInstance().getApp_drawer_icon(), MainActivity.retrievePrefVal("app_drawer_icon"));
        ((MainActivity) mContext).setTextColor(tvLikeCount, GlobalClass.getInstance().getApp_drawer_icon(), MainActivity.retrievePrefVal("app_drawer_icon"));
        ((MainActivity) mContext).setTextColor(tvCommentsCount, GlobalClass.getInstance().getApp_drawer_icon(), MainActivity.retrievePrefVal("app_drawer_icon"));
        ((MainActivity) mContext).setTextColor(tvIconFooterLike, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity) mContext).setTextColor(tvFooterLike, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity) mContext).setTextColor(tvCommentBtn, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));



        albumsModels = new AlbumsModel();
        // Binds against the item at this page's position; the click handlers re-fetch from mData
        // by tag instead of relying on this field.
        albumsModels = mData.get(position);

        // If the header colour string fails Color.parseColor, the spinner keeps its default
        // colour and the image still loads.
        try {
            FoldingCube foldingCube = new FoldingCube();
            try {
                foldingCube.setColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shrinks the spinner placeholder shown while Picasso loads the normal-size image.
            foldingCube.setScale(0.2f);
            Picasso.with(mContext).load(albumsModels.getImage_normal())
                    .placeholder(foldingCube)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The counts bar shows when either count is at least one. For example, 0 comments and
            // 3 likes shows the bar with the comment count hidden and the like text reading the
            // like glyph, a space and 3.
            if (albumsModels.getmCommentCount() >= 1 || albumsModels.getmLikeCount()>=1) {
                rlCounts.setVisibility(View.VISIBLE);

                try {
                    if (albumsModels.getmCommentCount() > 0) {
                        tvCommentsCount.setVisibility(View.VISIBLE);
                        // Comment text is the count followed by the comment glyph, for example 5
                        // then the glyph.
                        tvCommentsCount.setText(Html.fromHtml(albumsModels.getmCommentCount() + " " + mContext.getString(R.string.comments_font_awesome)).toString());
                    } else
                        tvCommentsCount.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    tvCommentsCount.setVisibility(View.GONE);
                }
                try {
                    if (albumsModels.getmLikeCount() > 0) {
                        tvLikeCount.setVisibility(View.VISIBLE);
                        tvLikeCount.setText((Html.fromHtml(mContext.getString(R.string.likes_font_awesome)).toString()).concat(" ").concat(String.valueOf(albumsModels.getmLikeCount())));
                    } else
                        tvLikeCount.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    tvLikeCount.setVisibility(View.GONE);
                }
            } else {
                rlCounts.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The footer label reflects the item's current like state, and the like listener reads
            // this same label to pick a direction.
            if (albumsModels.isLike())
                tvFooterLike.setText(mContext.getString(R.string.unlike));
            else
                tvFooterLike.setText(mContext.getString(R.string.like));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty title or description hides its view instead of leaving a blank line.
        if (albumsModels.getTitle().length() > 0) {
            tvPhotoTitle.setText(albumsModels.getTitle());
            tvPhotoTitle.setVisibility(View.VISIBLE);
        } else
            tvPhotoTitle.setVisibility(View.GONE);
        if (albumsModels.getmDescription().length() > 0) {
            tvPhotoDescription.setText(albumsModels.getmDescription());
            tvPhotoDescription.setVisibility(View.VISIBLE);
        } else
            tvPhotoDescription.setVisibility(View.GONE);

        // Each clickable view carries its page position as an Integer tag. Handlers unbox it to
        // index mData, so the position must still be valid in mData when tapped.
        tvPopupMenu.setTag((Integer) position);
        tvLikeCount.setTag((Integer) position);
        btnLike.setTag((Integer) position);
        tvCommentsCount.setTag((Integer) position);
        tvCommentBtn.setTag((Integer) position);
        tvLikeCount.setOnClickListener(this);
        tvCommentsCount.setOnClickListener(this);
        tvCommentBtn.setOnClickListener(this);
        tvPopupMenu.setOnClickListener(this);
        // The label decides the direction: when it equals Like the tap likes, otherwise it
        // unlikes. Either way subject_type and id are set on MainActivity just before likeUnlike
        // is called. The item's flag and count are changed locally without waiting for a result.
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int intClickedPosition = (int) v.getTag();
                String id = String.valueOf(mData.get(intClickedPosition).getmPhotoId());
                albumsModels = mData.get(intClickedPosition);
                if (tvFooterLike.getText().equals("Like")) {
                    tvFooterLike.setText(mContext.getString(R.string.unlike));
                    if (rlCounts.getVisibility() == View.GONE)
                        rlCounts.setVisibility(View.VISIBLE);
                    ((MainActivity) mContext).subject_type = albumsModels.getmSubjectType();
                    ((MainActivity) mContext).id = id;
                    ((MainActivity) mContext).likeUnlike("like");
                    mData.get(intClickedPosition).setLike(true);
                    // For example, a count of 3 becomes 4 here, and 4 becomes 3 on the unlike
                    // branch.
                    mData.get(intClickedPosition).setmLikeCount(mData.get(intClickedPosition).getmLikeCount() + 1);
                } else {
                    tvFooterLike.setText(mContext.getString(R.string.like));
                    ((MainActivity) mContext).subject_type = albumsModels.getmSubjectType();
                    ((MainActivity) mContext).id = id;
                    ((MainActivity) mContext).likeUnlike("unlike");
                    mData.get(intClickedPosition).setLike(false);
                    mData.get(intClickedPosition).setmLikeCount(mData.get(intClickedPosition).getmLikeCount() - 1);
                }

                tvLikeCount.setText((Html.fromHtml(mContext.getString(R.string.likes_font_awesome)).toString()).concat(" ").concat(String.valueOf(mData.get(intClickedPosition).getmLikeCount())));
                if (tvLikeCount.getVisibility() == View.GONE)
                    tvLikeCount.setVisibility(View.VISIBLE);
                // Together with POSITION_NONE from getItemPosition, this makes the pager destroy
                // and re-instantiate its pages, so they rebind from the updated mData.
                notifyDataSetChanged();
            }
        });
        // A single tap toggles both the activity header, sliding it by the static isHeaderVisible
        // flag, and this page's footer. Returning false reports the tap as not consumed.
        imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (AlbumPhotosActivity.isHeaderVisible)
                    slideToTop(((AlbumPhotosActivity) mContext).header);
                else
                    slideToBottom(((AlbumPhotosActivity) mContext).header);
                if (llFooter.getVisibility() == View.VISIBLE)
                    llFooter.setVisibility(View.GONE);
                else
                    llFooter.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps are left unhandled here.
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the root of album_photo_row to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so any notifyDataSetChanged rebuilds all live pages
        // instead of keeping them.
        return POSITION_NONE;
    }

    /**
     * Slides the header down from one header height above its place. With a 150 px header it moves
     * from a y offset of -150 to 0 over 500 ms. The view is shown and the flag set true when the
     * animation starts, not when it ends.
     */
    private void slideToBottom(final View header) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, -header.getHeight(), 0);

        animate.setDuration(500);
        // Keeps the final offset applied after the animation finishes.
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                header.setVisibility(View.VISIBLE);
                AlbumPhotosActivity.isHeaderVisible = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        header.startAnimation(animate);
        header.startAnimation(animate);
    }

    private void slideToTop(final View header) {
        // Opposite slide, from 0 to minus the header height. The view turns INVISIBLE and the flag
        // false at animation start, so the next single tap picks slideToBottom.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -header.getHeight());

        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                header.setVisibility(View.INVISIBLE);
                AlbumPhotosActivity.isHeaderVisible = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        header.startAnimation(animate);
    }

    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag();
        String id = String.valueOf(mData.get(pos).getmPhotoId());
        albumsModels=mData.get(pos);
        switch (v.getId()) {
            case R.id.tvLikeCount:
                // Opens the likers list with subject_type, the photo id as a string and url
                // likes-comments.
                Intent intentLikeView = new Intent(mContext, LikesActivity.class);
                intentLikeView.putExtra("subject_type", albumsModels.getmSubjectType());
                intentLikeView.putExtra("id", id);
                intentLikeView.putExtra("url", "likes-comments");
                mContext.startActivity(intentLikeView);
                break;
            case R.id.commentBtn:
            case R.id.commentsCount_tv:
                // The position is stored here and the photo id on the activity before
                // CommentsActivity is started for result with request code 7.
                clickedPosition = pos;
                Intent intentComment = new Intent(mContext, CommentsActivity.class);
                intentComment.putExtra("subject_type", albumsModels.getmSubjectType());
                intentComment.putExtra("id", id);
                ((AlbumPhotosActivity)mContext).photo_id=id;
                intentComment.putExtra("url", "likes-comments");
                ((AlbumPhotosActivity) mContext).startActivityForResult(intentComment, 7);

                break;
            case R.id.popupMenu:
                View sheetView;
                LayoutInflater inflater = LayoutInflater.from(this.mContext);
                sheetView = inflater.inflate(R.layout.layout_pop_window, null);
                final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
                LinearLayout llPopUpMenu = (LinearLayout) sheetView.findViewById(R.id.llPopUpMenu);

                // Builds one centred TextView per gutter menu entry. Its view id is set to the
                // entry index i, and the click handler reads it back to fetch the same MenusModel.
                // Entries labelled delete, ignoring case, use the error colour; the others use the
                // app links colour.
                for (int i = 0; i < mData.get(pos).getGutterFeedMenus().size(); i++) {
                    gutterFeedMenus = (MenusModel) mData.get(pos).getGutterFeedMenus().get(i);
                    final TextView tvFilter1 = new TextView(mContext);
                    tvFilter1.setText(gutterFeedMenus.getLabel());
                    if (gutterFeedMenus.getLabel().equalsIgnoreCase("delete"))
                        tvFilter1.setTextColor(mContext.getResources().getColor(R.color.error));
                    else
                        ((MainActivity) mContext).setTextColor(tvFilter1, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
                    tvFilter1.setGravity(Gravity.CENTER);
                    tvFilter1.setPadding(25, 25, 25, 25);
                    tvFilter1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                    tvFilter1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    tvFilter1.setTextSize(17f);
                    tvFilter1.setId(i);
                    tvFilter1.setTag(gutterFeedMenus.getName());
                    tvFilter1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            try {
                                gutterFeedMenus = (MenusModel) mData.get(pos).getGutterFeedMenus().get(id);
                                // share, report and make_profile_photo pass the menu on unchanged.
                                // edit first sets its type to photo and the activity title, and
                                // delete first sets subject_type to photo. Any other name does
                                // nothing.
                                switch (gutterFeedMenus.getName()) {
                                    case "share":
                                    case "report":
                                    case "make_profile_photo":
                                        ((MainActivity) mContext).menuClickProcess(gutterFeedMenus);
                                        break;
                                    case "edit":
                                        gutterFeedMenus.setType("photo");
                                        ((MainActivity) mContext).title = "Edit Photo";
                                        ((MainActivity) mContext).menuClickProcess(gutterFeedMenus);
                                        break;
                                    case "delete":
                                        ((MainActivity) mContext).subject_type = "photo";
                                        ((MainActivity) mContext).menuClickProcess(gutterFeedMenus);
                                        break;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    llPopUpMenu.addView(tvFilter1);
                }

                // Content is set before theming so the sheet view gets its fill and a border of
                // width 10. The default bottom sheet background is then made transparent so that
                // drawable shows.
                dialog.setContentView(sheetView);
                ((MainActivity) mContext).setGradientDrawableShapeColor(sheetView, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));
                ((MainActivity) mContext).setGradientDrawableBorderColor(sheetView, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), 10);
                ((View) dialog.getWindow().findViewById(R.id.design_bottom_sheet)).setBackgroundResource(android.R.color.transparent);
                dialog.show();
                break;
        }
    }
}
