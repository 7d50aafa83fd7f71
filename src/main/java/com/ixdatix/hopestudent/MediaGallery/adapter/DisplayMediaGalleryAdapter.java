/*
 * Shows a paged list of media gallery posts in a RecyclerView, choosing a post row or a progress
 * row for each entry and, inside a post row, a media panel picked by the post's media type code.
 * The constructor adds a scroll listener that calls the registered OnLoadMoreListener when the end
 * of the list becomes visible, then sets isLoading until the owner calls setLoaded. Image and
 * video posts show one preview from the first entry of their comma-separated media string.
 * Document and other posts pass that string to a nested single-column adapter.
 * makeTextViewResizable and its helper give a TextView a clickable More/Less toggle.
 */
package com.ixdatix.hopestudent.MediaGallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.ixdatix.hopestudent.MediaGallery.activity.ViewImageActivity;
import com.ixdatix.hopestudent.MediaGallery.activity.YoutubePlayerActivity;
import com.ixdatix.hopestudent.MediaGallery.bean.MediaGalleryBean;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.adapter.DisplayAudioNewAdapter;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The list is kept by reference rather than copied, so changes made through getData() or the
 * caller's own reference are what this adapter shows after a notify call.
 */
public class DisplayMediaGalleryAdapter extends RecyclerView.Adapter {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    private List<MediaGalleryBean> data;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * totalItemCount and lastVisibleItem are refreshed on every scroll event. With a
     * visibleThreshold of 1, loading starts only once the final position (index totalItemCount -
     * 1) is visible.
     */
    private int co = 0, totalItemCount, lastVisibleItem, visibleThreshold = 1;
    /**
     * Set when a load is requested and cleared only by setLoaded; while it is true, further
     * scrolling requests nothing.
     */
    private boolean isLoading;
    MediaPlayer mp;
    private ArrayList<Uri> uris;
    private ConnectionDetector detector;
    private int progress = 0;

    public DisplayMediaGalleryAdapter(RecyclerView recyclerView, final Activity context, final List<MediaGalleryBean> data) {
        this.context = context;
        this.data = data;
        detector = new ConnectionDetector(context);

        // The cast requires a LinearLayoutManager, or a subclass such as GridLayoutManager, to be
        // set on the RecyclerView before this adapter is built.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: 10 items with last visible index 9 gives 10 <= 10, so a load is
                // requested; last visible index 8 gives 10 <= 9, so nothing happens.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so a listener added
                    // later gets no call until setLoaded clears it.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Cuts tv to maxLine lines and appends expandText as a clickable label. This runs in a layout
     * listener because the line ends come from tv.getLayout(), which exists only after layout. A
     * maxLine of 0 cuts at the end of the first line. A negative maxLine, or text that already
     * fits, keeps every line and just appends the label.
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        // Only the first call stores the text, so later toggle calls keep the original full text
        // rather than a cut one.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // Removed at once so the cut runs on one layout pass only; the setText calls below
                // cause another layout that would otherwise cut the text again.
                obs.removeGlobalOnLayoutListener(this);
                String text;
                int lineEndIndex;
                if (maxLine == 0) {
                    lineEndIndex = tv.getLayout().getLineEnd(0);
                    // Drops expandText.length() - 1 characters before the line end to make room
                    // for a space and the label; e.g. line end 40 with "More" keeps characters 0
                    // to 36.
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                } else if (maxLine > 0 && tv.getLineCount() > maxLine) {
                    lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                } else {
                    // The text fits within maxLine, so all of it is kept and the label is added
                    // after it.
                    lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                }
                tv.setText(text);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                // The plain text is parsed as HTML and then handed to the helper to make the label
                // clickable; the LinkMovementMethod set just above is what lets the span receive
                // taps.
                tv.setText(
                        addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);
            }
        });

    }

    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                            final int maxLine, String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        // The span covers the last occurrence of the label, the one appended. If the label text is
        // absent, the text is returned with nothing clickable.
        if (str.contains(spanableText)) {


            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // Clicking restores the full text from the tag and calls makeTextViewResizable
                    // again: a "More" label leads to the full text ending in "Less", and a "Less"
                    // label returns to three lines ending in "More".
                    tv.setLayoutParams(tv.getLayoutParams());
                    tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                    tv.invalidate();
                    if (viewMore) {
                        makeTextViewResizable(tv, -1, "Less", false);
                    } else {
                        makeTextViewResizable(tv, 3, "More", true);
                    }

                }
            }, str.lastIndexOf(spanableText), str.lastIndexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }

    /**
     * The listener is read when a scroll reaches the end, so it can be set at any time after
     * construction.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public List<MediaGalleryBean> getData() {
        return data;
    }

    // A null entry stands for the loading row at the end of the list
    @Override
    public int getItemViewType(int position) {
        return data.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type returns null.
        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(context).
                    inflate(R.layout.item_home, parent, false);
            return new UserViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).
                    inflate(R.layout.progressbar, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // The end-of-list note shows under the last row only while the shared static
            // WebServices.isLast flag is true; otherwise it is hidden, because holders are reused.
            if (WebServices.isLast && position == data.size() - 1) {
                userViewHolder.tvNoMore.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.tvNoMore.setVisibility(View.GONE);
            }
            final MediaGalleryBean bean = data.get(position);
            String text = bean.getTitle();
            // Requires a non-empty title, since substring(0, 1) throws on an empty string; e.g.
            // "annual day" becomes "Annual day".
            String capitalizeFirstLetter = text.substring(0, 1).toUpperCase() + text.substring(1);


            userViewHolder.tvTitle.setText(capitalizeFirstLetter);
            userViewHolder.tvcollegename.setText(bean.getColllege_name());

            // Holders are reused across rows of different types, so each branch sets the
            // visibility of the panels it uses; "t" hides all of them and shows only the title and
            // college name.
            if (bean.getMedia_type().equals("t")) {

                userViewHolder.frmFiles1.setVisibility(View.GONE);
                userViewHolder.frmFiles.setVisibility(View.GONE);
                userViewHolder.frmFiles2.setVisibility(View.GONE);
                userViewHolder.frmFiles3.setVisibility(View.GONE);
                userViewHolder.frmFiles7.setVisibility(View.GONE);
                userViewHolder.frmFiles6.setVisibility(View.GONE);
                userViewHolder.frmFiles4.setVisibility(View.GONE);
                userViewHolder.frmFiles5.setVisibility(View.GONE);


            } else if (bean.getMedia_type().equals("i")) {
                // getMedai() is a comma-separated list. Only the first image is shown here, and the
                // click handler in UserViewHolder opens that one.
                String s[] = bean.getMedai().split(",");

                // Glide shows the bundled blur_image drawable as a thumbnail while the first image
                // URL loads.
                Glide.with(context)
                        .load(s[0])
                        .thumbnail(Glide.with(context).load(R.drawable.blur_image))
                        .into(userViewHolder.ivImage11);


                userViewHolder.frmFiles1.setVisibility(View.VISIBLE);
                userViewHolder.frmFiles.setVisibility(View.GONE);
                userViewHolder.frmFiles2.setVisibility(View.GONE);
                userViewHolder.frmFiles3.setVisibility(View.GONE);
                userViewHolder.frmFiles7.setVisibility(View.GONE);
                userViewHolder.frmFiles6.setVisibility(View.GONE);
                userViewHolder.frmFiles4.setVisibility(View.GONE);
                userViewHolder.frmFiles5.setVisibility(View.GONE);

            } else if (bean.getMedia_type().equals("v")) {
                String s[] = bean.getMedai().split(",");

                userViewHolder.frmFiles6.setVisibility(View.GONE);
                userViewHolder.frmFiles4.setVisibility(View.GONE);
                userViewHolder.frmFiles1.setVisibility(View.GONE);
                userViewHolder.frmFiles5.setVisibility(View.GONE);
                userViewHolder.frmFiles2.setVisibility(View.GONE);
                userViewHolder.frmFiles3.setVisibility(View.GONE);
                userViewHolder.frmFiles.setVisibility(View.GONE);
                userViewHolder.frmFiles6.setVisibility(View.VISIBLE);

                String thumbnailUrl = "https://img.youtube.com/vi/" + getYoutubeVideoIdFromUrl(s[0]) + "/0.jpg";
                Picasso.with(context)
                        .load(thumbnailUrl)
                        .placeholder(R.drawable.ic_common)
                        .into(userViewHolder.ytThumbnail1);

                // A new listener is set on every bind, so a click opens the video of the row now
                // bound to this holder.
                userViewHolder.ytThumbnail1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, YoutubePlayerActivity.class);
                        intent.putExtra("video_id", getYoutubeVideoIdFromUrl(s[0]));
                        intent.putExtra("VTitle", "");
                        intent.putExtra("Desc", "");
                        intent.putExtra("Title", bean.getTitle());
                        context.startActivity(intent);
                    }
                });

            } else if (bean.getMedia_type().equals("d")) {
                // Document posts pass the raw comma-separated media string to
                // DisplayMediaFilesNewAdapter, which does its own parsing.
                userViewHolder.frmFiles.setVisibility(View.VISIBLE);

                userViewHolder.frmFiles6.setVisibility(View.GONE);
                userViewHolder.frmFiles4.setVisibility(View.GONE);
                userViewHolder.frmFiles1.setVisibility(View.GONE);
                userViewHolder.frmFiles5.setVisibility(View.GONE);
                userViewHolder.frmFiles2.setVisibility(View.GONE);
                userViewHolder.frmFiles3.setVisibility(View.GONE);
                userViewHolder.frmFiles6.setVisibility(View.GONE);

                updateDataNew(userViewHolder.rvFilesNew, userViewHolder.rvFiles, bean);
            } else {

                userViewHolder.frmFiles7.setVisibility(View.GONE);
                userViewHolder.frmFiles6.setVisibility(View.GONE);
                userViewHolder.frmFiles4.setVisibility(View.GONE);
                userViewHolder.frmFiles1.setVisibility(View.GONE);
                userViewHolder.frmFiles5.setVisibility(View.GONE);
                userViewHolder.frmFiles2.setVisibility(View.GONE);
                userViewHolder.frmFiles3.setVisibility(View.GONE);

                userViewHolder.frmFiles.setVisibility(View.VISIBLE);

                // Any other type code, "a" included, splits the media string into a list for
                // DisplayAudioNewAdapter.
                updateData(userViewHolder.rvFilesNew, userViewHolder.rvFiles, bean);
            }
            // The header icon uses its own type check: "a" gets the audio icon, and every code not
            // listed, "v" included, gets the YouTube icon.
            if (bean.getMedia_type().equals("t")) {
                userViewHolder.ivImage.setImageResource(R.drawable.ic_text);
            } else if (bean.getMedia_type().equals("i")) {
                userViewHolder.ivImage.setImageResource(R.drawable.ic_picture);
            } else if (bean.getMedia_type().equals("d")) {
                userViewHolder.ivImage.setImageResource(R.drawable.ic_doc);
            } else if (bean.getMedia_type().equals("a")) {
                userViewHolder.ivImage.setImageResource(R.drawable.ic_audio_new);
            } else {
                userViewHolder.ivImage.setImageResource(R.drawable.ic_youtube);
            }
        }
    }

    /**
     * For a youtu.be link, returns everything after the last slash. Otherwise the lookbehind regex
     * takes the characters after watch?v=, /videos/ or embed/ up to the first #, & or ?; e.g.
     * ".../watch?v=abc123&t=5" gives "abc123". Returns null when neither form matches.
     */
    public String getYoutubeVideoIdFromUrl(String inUrl) {
        if (inUrl.toLowerCase().contains("youtu.be")) {
            return inUrl.substring(inUrl.lastIndexOf("/") + 1);
        }

        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(inUrl);

        if (matcher.find()) {
            return matcher.group();
        }

        return null;
    }

    /**
     * Shows the single-column rvFilesNew and hides rvFiles, then attaches a fresh adapter on every
     * bind.
     */
    private void updateDataNew(RecyclerView rvFilesNew, RecyclerView rvFiles, MediaGalleryBean bean) {
        rvFilesNew.setVisibility(View.VISIBLE);
        rvFiles.setVisibility(View.GONE);
        DisplayMediaFilesNewAdapter adapter = new DisplayMediaFilesNewAdapter(context, bean.getMedai(), bean.getMedia_type(), bean.getTitle());
        rvFilesNew.setAdapter(adapter);
    }

    /**
     * Same panel switch as updateDataNew, but the media string is split on commas into a list
     * first.
     */
    private void updateData(RecyclerView rvFilesNew, RecyclerView rvFiles, MediaGalleryBean bean) {
        rvFilesNew.setVisibility(View.VISIBLE);
        rvFiles.setVisibility(View.GONE);
        rvFilesNew.setAdapter(new DisplayAudioNewAdapter(context, Arrays.asList(bean.getMedai().split(",")), bean.getMedia_type(), bean.getTitle()));
    }

    /**
     * The owner calls this after a page has been added; until then the scroll listener requests no
     * further page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (data != null && data.size() > 0) ? data.size() : 0;

    }

    /**
     * Finds every view once when the holder is created. rvFiles uses a two-column grid and
     * rvFilesNew a one-column grid.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvTitle, tvDesc, tvcollegename, tvNameF1, tvNameF2, tvNameF3, tvNameF4, tvNoMore;
        public ImageView ivImage, ivImage11, ivImage2, ivImage3, ivImage4, ivImage5, ivImage6, ivFiles, ivFiles1, ivFiles2, ivFiles3;
        public LinearLayout linear;
        public LinearLayout frmFiles, frmFiles1, frmFiles2, frmFiles3, frmFiles4, frmFiles5,frmFiles6,frmFiles7;
        public RecyclerView rvFiles, rvFilesNew;
        public LinearLayoutManager linearLayoutManager;
        public YouTubeThumbnailView ytThumbnail1, ytThumbnail2, ytThumbnail3, ytThumbnail4;

        public UserViewHolder(View itemView) {
            super(itemView);

            frmFiles6 = (LinearLayout) itemView.findViewById(R.id.frmFiles6);
            frmFiles7 = (LinearLayout) itemView.findViewById(R.id.frmFiles7);

            ytThumbnail1 = (YouTubeThumbnailView) itemView.findViewById(R.id.ytThumbnail1);
            ytThumbnail2 = (YouTubeThumbnailView) itemView.findViewById(R.id.ytThumbnail2);
            ytThumbnail3 = (YouTubeThumbnailView) itemView.findViewById(R.id.ytThumbnail3);
            ytThumbnail4 = (YouTubeThumbnailView) itemView.findViewById(R.id.ytThumbnail4);

            tvcollegename = (TextView) itemView.findViewById(R.id.tvcollegename);
            tvNoMore = (TextView) itemView.findViewById(R.id.tvNoMore);
            tvNameF1 = (TextView) itemView.findViewById(R.id.tvNameF1);
            tvNameF2 = (TextView) itemView.findViewById(R.id.tvNameF2);
            tvNameF3 = (TextView) itemView.findViewById(R.id.tvNameF3);
            tvNameF4 = (TextView) itemView.findViewById(R.id.tvNameF4);

            ivFiles = (ImageView) itemView.findViewById(R.id.ivFiles);
            ivFiles1 = (ImageView) itemView.findViewById(R.id.ivFiles1);
            ivFiles2 = (ImageView) itemView.findViewById(R.id.ivFiles2);
            ivFiles3 = (ImageView) itemView.findViewById(R.id.ivFiles3);

            frmFiles5 = (LinearLayout) itemView.findViewById(R.id.frmFiles5);
            frmFiles4 = (LinearLayout) itemView.findViewById(R.id.frmFiles4);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            ivImage11 = (ImageView) itemView.findViewById(R.id.ivImage11);
            ivImage2 = (ImageView) itemView.findViewById(R.id.ivImage2);
            ivImage3 = (ImageView) itemView.findViewById(R.id.ivImage3);
            ivImage4 = (ImageView) itemView.findViewById(R.id.ivImage4);
            ivImage5 = (ImageView) itemView.findViewById(R.id.ivImage5);
            ivImage6 = (ImageView) itemView.findViewById(R.id.ivImage6);

            frmFiles3 = (LinearLayout) itemView.findViewById(R.id.frmFiles3);
            frmFiles2 = (LinearLayout) itemView.findViewById(R.id.frmFiles2);
            frmFiles1 = (LinearLayout) itemView.findViewById(R.id.frmFiles1);
            linear = (LinearLayout) itemView.findViewById(R.id.linear);
            frmFiles = (LinearLayout) itemView.findViewById(R.id.frmFiles);
            rvFiles = (RecyclerView) itemView.findViewById(R.id.rvFiles);
            rvFilesNew = (RecyclerView) itemView.findViewById(R.id.rvFilesNew);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(context, 1);
            rvFiles.setLayoutManager(gridLayoutManager);
            rvFilesNew.setLayoutManager(gridLayoutManager1);

            // Reads getAdapterPosition() at click time, so this listener, set once per holder,
            // opens the first image of the row the holder shows now.
            ivImage11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewImageActivity.class);
                    intent.putExtra("image_path", data.get(getAdapterPosition()).getMedai().split(",")[0]);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Holder for the progress row shown where the list holds a null entry.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

}
