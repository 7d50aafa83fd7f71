/*
 * Renders a list of notices in a RecyclerView, each as a card with a title, date, college name,
 * type icon, description and a media area chosen by notice type and file count, while null list
 * entries render as a progress row. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the card and switches its media
 * containers on or off. Notices with many files hand their file list to a nested RecyclerView with
 * its own adapter. Taps on images open GalleryViewActivity and taps on video thumbnails open
 * YoutubePlayerActivity. The static makeTextViewResizable pair separately provides a More/Less
 * toggle for any TextView, keeping the full text in the view's tag.
 */
package com.ixdatix.hopestudent.notice.adapter;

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
import com.ixdatix.hopestudent.MediaGallery.activity.YoutubePlayerActivity;
import com.ixdatix.hopestudent.MediaGallery.adapter.OnLoadMoreListener;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.adapter.DisplayAudioNewAdapter;
import com.ixdatix.hopestudent.notice.activity.GalleryViewActivity;
import com.ixdatix.hopestudent.notice.bean.NoticeBean;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder receives the base ViewHolder type and
 * tells the two row kinds apart with instanceof.
 */
public class DisplayNoticeAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType returns these two values and onCreateViewHolder inflates by them: a null
     * entry gives VIEW_TYPE_LOADING, and any other entry gives VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int progress = 0;
    private int co = 0;
    private Context context;
    private ConnectionDetector cd;
    /**
     * Holds the caller's list by reference, and getData returns that same reference, so changes
     * made on either side are what the next bind reads. A null element stands for a loading row.
     */
    private List<NoticeBean> data;
    private ArrayList<Uri> uris;

    MediaPlayer mp;

    /**
     * The activity serves as the context for inflating layouts, loading images and starting
     * activities. The recycler view must already have a LinearLayoutManager, which a
     * GridLayoutManager also satisfies, or the cast throws ClassCastException.
     */
    public DisplayNoticeAdapter(RecyclerView recyclerView, Activity activity, List<NoticeBean> data) {
        this.context = activity;
        this.data = data;
        cd = new ConnectionDetector(context);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }


    // Truncates the text to maxLine lines and appends a clickable expand/collapse label.
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {
        // Only the first call stores the text in the tag. Later calls come from the click handler
        // on text that is already cut, so keeping the first value means a toggle can always
        // restore the full original.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        // getLayout() returns null until the view has been laid out, so the cut point is computed
        // in a global layout callback rather than at once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself first, because the setText calls below cause another
                // layout pass that would otherwise run the cut again on its own output.
                obs.removeGlobalOnLayoutListener(this);
                int lineEndIndex = 0;
                String text;
                // With maxLine 0 the cut is made at the end of the first line, backed up by the
                // label length minus one to make room for a space and the label. For a first line
                // ending at index 40 and the label "More", the result is subSequence(0, 37) + "
                // More", which is 42 characters.
                if (maxLine == 0) {
                    lineEndIndex = tv.getLayout().getLineEnd(0);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                } else if (maxLine > 0 && tv.getLineCount() > maxLine) {
                    // This branch runs only when the view has more lines than allowed. The cut is
                    // made at the end of line maxLine-1, the last line that may show; with maxLine
                    // 3 that is line index 2.
                    lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                } else {
                    // Reached when maxLine is negative or the text already fits. Nothing is
                    // removed and the label is appended after the whole text, which is how the
                    // expanded "Less" state is drawn once a click passes -1.
                    lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                }
                tv.setText(text);
                // LinkMovementMethod is what routes taps to the ClickableSpan that is added in the
                // next step; without it, the label would display but would not respond to taps.
                tv.setMovementMethod(LinkMovementMethod.getInstance());

                // The view's text is read back and passed through Html.fromHtml, so any HTML
                // markup in it is rendered. The label is then made clickable, and the result is
                // set as spannable text.
                tv.setText(
                        addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);
            }
        });

    }

    /**
     * Builds a spannable copy of the already cut text and attaches a ClickableSpan over the label.
     * The captured tv and viewMore values decide what a tap does.
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                            final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        // The span covers the last occurrence of the label text in the string, the one appended.
        // If the label is not found, the text is returned with no clickable part.
        if (str.contains(spanableText)) {


            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {

                    // Setting the same layout params again requests a new layout, so the view
                    // resizes to fit the text restored below.
                    tv.setLayoutParams(tv.getLayoutParams());
                    // The tag holds the full text saved by the first makeTextViewResizable call;
                    // toString drops any spans that text had.
                    tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                    tv.invalidate();
                    // Toggles the state. A collapsed view (viewMore true) expands to the full text
                    // with a "Less" label, and an expanded one collapses back to three lines with
                    // "More". Each call registers a fresh one-shot layout listener.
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

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Returns the live list rather than a copy, so a caller that adds or removes entries, such as
     * the null loading marker, must also call the adapter's notify methods for the change to show.
     */
    public List<NoticeBean> getData() {
        return data;
    }

    @Override
    public int getItemViewType(int position) {
        // Any element type other than null counts as a notice, so every non-null entry must be a
        // fully populated NoticeBean for the item bind below.
        return data.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType only produces the two known types, so this null is returned only if that
        // method is changed to produce another value.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            // Passing the parent with attachToRoot false gives the inflated row the parent's
            // layout params while leaving it to the RecyclerView to attach.
            View v = LayoutInflater.from(context).inflate(R.layout.item_notice, viewGroup, false);
            viewHolder = new UserViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(context).inflate(R.layout.progressbar, viewGroup, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loading rows need no binding; their progress bar shows exactly as inflated.
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            final NoticeBean noticeBean = data.get(position);
            // Uppercases only the first character, so "exam schedule" becomes "Exam schedule". The
            // title must be non-empty, because substring(0, 1) on an empty string throws
            // StringIndexOutOfBoundsException.
            String title = noticeBean.getTitle().substring(0, 1).toUpperCase() + noticeBean.getTitle().substring(1);
            userViewHolder.tvTitle.setText(title);
            userViewHolder.tvDate.setText(data.get(position).getDate());
            userViewHolder.tvcollegename.setText(data.get(position).getCollege_name());

            // The type icon is hidden for text-only notices and shown for every other type; the
            // icon image itself is chosen by the switch at the end of the bind.
            if (noticeBean.getNotice_type().equalsIgnoreCase("t")) {
                userViewHolder.ivImage.setVisibility(View.GONE);
            } else {
                userViewHolder.ivImage.setVisibility(View.VISIBLE);
            }
            // An empty description hides the view without clearing its text, so text from an
            // earlier notice on a recycled holder stays in place but is not visible.
            if (noticeBean.getDesc().equalsIgnoreCase("")) {
                userViewHolder.tvNoticeDesc.setVisibility(View.GONE);
            } else {
                userViewHolder.tvNoticeDesc.setVisibility(View.VISIBLE);
                userViewHolder.tvNoticeDesc.setText(noticeBean.getDesc());
            }

            // Holders are recycled, so each branch sets the visibility of every media container it
            // handles; otherwise a container left visible by the previously bound notice would
            // show through. frmFiles4 and frmFiles5 are never made visible here.
            if (noticeBean.getNotice_type().equals("t")) {

                userViewHolder.frmFiles1.setVisibility(View.GONE);
                userViewHolder.frmFiles.setVisibility(View.GONE);
                userViewHolder.frmFiles2.setVisibility(View.GONE);
                userViewHolder.frmFiles3.setVisibility(View.GONE);
                userViewHolder.frmFiles7.setVisibility(View.GONE);
                userViewHolder.frmFiles6.setVisibility(View.GONE);
                userViewHolder.frmFiles4.setVisibility(View.GONE);
                userViewHolder.frmFiles5.setVisibility(View.GONE);

            } else if (noticeBean.getNotice_type().equals("i")) {

                // file_list is a comma-separated string of URLs and file_count a decimal string.
                // parseInt throws NumberFormatException on anything else, and the split must yield
                // at least fileCount entries for the indexes used below.
                final String[] url = noticeBean.getFile_list().split(",");
                int fileCount = Integer.parseInt(noticeBean.getFile_count());
                // Counts of 1, 2 and 3 each have their own container with fixed image slots. Each
                // Glide request shows the blur_image drawable as a thumbnail until the real image
                // has loaded.
                if (fileCount == 1) {
                    Glide.with(context).load(url[0]).thumbnail(
                            Glide.with(context).load(R.drawable.blur_image)).into(userViewHolder.ivImage11);
                    userViewHolder.frmFiles1.setVisibility(View.VISIBLE);

                    userViewHolder.frmFiles.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.GONE);
                    userViewHolder.frmFiles3.setVisibility(View.GONE);
                    userViewHolder.frmFiles7.setVisibility(View.GONE);
                    userViewHolder.frmFiles6.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);
                } else if (fileCount == 2) {
                    Glide.with(context).load(url[0]).thumbnail(
                            Glide.with(context).load(R.drawable.blur_image)).into(userViewHolder.ivImage2);
                    Glide.with(context).load(url[1]).thumbnail(
                            Glide.with(context).load(R.drawable.blur_image)).into(userViewHolder.ivImage3);

                    userViewHolder.frmFiles1.setVisibility(View.GONE);
                    userViewHolder.frmFiles.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.VISIBLE);
                    userViewHolder.frmFiles3.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles7.setVisibility(View.GONE);
                    userViewHolder.frmFiles6.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);
                } else if (fileCount == 3) {
                    Glide.with(context).load(url[0]).thumbnail(
                            Glide.with(context).load(R.drawable.blur_image)).into(userViewHolder.ivImage4);
                    Glide.with(context).load(url[1]).thumbnail(
                            Glide.with(context).load(R.drawable.blur_image)).into(userViewHolder.ivImage5);
                    Glide.with(context).load(url[2]).thumbnail(
                            Glide.with(context).load(R.drawable.blur_image)).into(userViewHolder.ivImage6);

                    userViewHolder.frmFiles1.setVisibility(View.GONE);
                    userViewHolder.frmFiles.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);
                    userViewHolder.frmFiles7.setVisibility(View.GONE);
                    userViewHolder.frmFiles6.setVisibility(View.GONE);
                    userViewHolder.frmFiles3.setVisibility(View.VISIBLE);
                } else if (fileCount > 3) {
                    userViewHolder.frmFiles.setVisibility(View.VISIBLE);
                    userViewHolder.frmFiles1.setVisibility(View.GONE);
                    userViewHolder.frmFiles3.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles7.setVisibility(View.GONE);
                    userViewHolder.frmFiles6.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);

                    updateData(userViewHolder.rvFilesNew, userViewHolder.rvFiles, noticeBean);
                }
            } else if (noticeBean.getNotice_type().equals("d")) {
                // Documents show the shared frmFiles container. updateDataNew then fills the
                // single-column list, or hides both lists when file_count is "0".
                userViewHolder.frmFiles.setVisibility(View.VISIBLE);
                userViewHolder.frmFiles6.setVisibility(View.GONE);
                userViewHolder.frmFiles4.setVisibility(View.GONE);
                userViewHolder.frmFiles1.setVisibility(View.GONE);
                userViewHolder.frmFiles5.setVisibility(View.GONE);
                userViewHolder.frmFiles2.setVisibility(View.GONE);
                userViewHolder.frmFiles3.setVisibility(View.GONE);
                userViewHolder.frmFiles7.setVisibility(View.GONE);
                updateDataNew(userViewHolder.rvFilesNew, userViewHolder.rvFiles, noticeBean);

            } else if (noticeBean.getNotice_type().equals("a")) {
                // Audio uses the same container and rules as documents, but updateDataAudioNew
                // attaches the audio adapter to the single-column list.
                userViewHolder.frmFiles.setVisibility(View.VISIBLE);
                userViewHolder.frmFiles6.setVisibility(View.GONE);
                userViewHolder.frmFiles4.setVisibility(View.GONE);
                userViewHolder.frmFiles1.setVisibility(View.GONE);
                userViewHolder.frmFiles5.setVisibility(View.GONE);
                userViewHolder.frmFiles2.setVisibility(View.GONE);
                userViewHolder.frmFiles3.setVisibility(View.GONE);
                userViewHolder.frmFiles7.setVisibility(View.GONE);
                updateDataAudioNew(userViewHolder.rvFilesNew, userViewHolder.rvFiles, noticeBean);

            } else if (noticeBean.getNotice_type().equals("v")) {
                // Videos are YouTube links. Exactly one or exactly three links get thumbnail
                // containers, and every other count, including 2, falls through to the grid
                // adapter in the final else.
                final String[] url = noticeBean.getFile_list().split(",");
                int fileCount = Integer.parseInt(noticeBean.getFile_count());

                if (fileCount == 1) {

                    userViewHolder.frmFiles7.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles1.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.GONE);
                    userViewHolder.frmFiles3.setVisibility(View.GONE);
                    userViewHolder.frmFiles.setVisibility(View.GONE);
                    userViewHolder.frmFiles6.setVisibility(View.VISIBLE);
                    Picasso.with(context).load("https://img.youtube.com/vi/" + getYoutubeVideoIdFromUrl(url[0]) + "/0.jpg").placeholder(R.drawable.ic_common).into(userViewHolder.ytThumbnail1);

                    // Unlike the image listeners set in the holder, these listeners are set on
                    // every bind and capture this bind's url array and notice, so a recycled
                    // holder always opens the video it currently shows.
                    userViewHolder.ytThumbnail1.setOnClickListener(new View.OnClickListener() {
                                                                       @Override
                                                                       public void onClick(View view) {
                                                                           // The player activity receives the id under
                                                                           // video_id, the notice title under Title, and empty
                                                                           // strings under VTitle and Desc.
                                                                           Intent intent = new Intent(context, YoutubePlayerActivity.class);
                                                                           intent.putExtra("video_id", getYoutubeVideoIdFromUrl(url[0]));
                                                                           intent.putExtra("VTitle", "");
                                                                           intent.putExtra("Desc", "");

                                                                           intent.putExtra("Title", noticeBean.getTitle());

                                                                           context.startActivity(intent);
                                                                       }
                                                                   }
                    );

                } else if (fileCount == 3) {
                    userViewHolder.frmFiles6.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles1.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.GONE);
                    userViewHolder.frmFiles3.setVisibility(View.GONE);
                    userViewHolder.frmFiles.setVisibility(View.GONE);
                    userViewHolder.frmFiles7.setVisibility(View.VISIBLE);
                    Picasso.with(context).load("https://img.youtube.com/vi/" + getYoutubeVideoIdFromUrl(url[0]) + "/0.jpg").placeholder(R.drawable.ic_common).into(userViewHolder.ytThumbnail2);

                    Picasso.with(context).load("https://img.youtube.com/vi/" + getYoutubeVideoIdFromUrl(url[1]) + "/0.jpg").placeholder(R.drawable.ic_common).into(userViewHolder.ytThumbnail3);

                    Picasso.with(context).load("https://img.youtube.com/vi/" + getYoutubeVideoIdFromUrl(url[2]) + "/0.jpg").placeholder(R.drawable.ic_common).into(userViewHolder.ytThumbnail4);

                    // Each of the three thumbnails opens its own link: ytThumbnail2 opens url[0],
                    // ytThumbnail3 opens url[1] and ytThumbnail4 opens url[2], matching the order
                    // in which their images were loaded above.
                    userViewHolder.ytThumbnail2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, YoutubePlayerActivity.class);
                            intent.putExtra("video_id", getYoutubeVideoIdFromUrl(url[0]));
                            intent.putExtra("VTitle", "");
                            intent.putExtra("Desc", "");
                            intent.putExtra("Title", noticeBean.getTitle());

                            context.startActivity(intent);
                        }
                    });
                    userViewHolder.ytThumbnail3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, YoutubePlayerActivity.class);
                            intent.putExtra("video_id", getYoutubeVideoIdFromUrl(url[1]));
                            intent.putExtra("VTitle", "");
                            intent.putExtra("Desc", "");
                            intent.putExtra("Title", noticeBean.getTitle());

                            context.startActivity(intent);
                        }
                    });
                    userViewHolder.ytThumbnail4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, YoutubePlayerActivity.class);
                            intent.putExtra("video_id", getYoutubeVideoIdFromUrl(url[2]));
                            intent.putExtra("VTitle", "");
                            intent.putExtra("Desc", "");
                            intent.putExtra("Title", noticeBean.getTitle());
                            context.startActivity(intent);
                        }
                    });

                } else {
                    // Reached for video counts of 2, 0 or more than 3. The links go to the
                    // two-column grid through updateData, just like the image case above three.
                    userViewHolder.frmFiles7.setVisibility(View.GONE);
                    userViewHolder.frmFiles6.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles1.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.GONE);
                    userViewHolder.frmFiles3.setVisibility(View.GONE);
                    userViewHolder.frmFiles.setVisibility(View.VISIBLE);
                    updateData(userViewHolder.rvFilesNew, userViewHolder.rvFiles, noticeBean);
                }
            }

            // Picks the icon by type: t, d and i have their own images, and any other type, such
            // as a or v, shares the document icon.
            switch (noticeBean.getNotice_type()) {
                case "t":
                    userViewHolder.ivImage.setImageResource(R.drawable.ic_text);
                    break;

                case "d":
                    userViewHolder.ivImage.setImageResource(R.drawable.ic_doc);
                    break;
                case "i":

                    userViewHolder.ivImage.setImageResource(R.drawable.ic_picture);
                    break;
                default:
                    userViewHolder.ivImage.setImageResource(R.drawable.ic_doc);
                    break;
            }
        }
    }

    public String getYoutubeVideoIdFromUrl(String inUrl) {
        if (inUrl.toLowerCase().contains("youtu.be")) {
            return inUrl.substring(inUrl.lastIndexOf("/") + 1);
        }
        // The pattern is compiled on every call, and matching is case-sensitive, unlike the
        // lowercased youtu.be check above.
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(inUrl);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * Switches the holder to the two-column grid: rvFiles is shown, rvFilesNew is hidden, and a
     * new DisplayFilesAdapter is built on every bind from the notice's file list, type and title.
     */
    private void updateData(RecyclerView rvFilesNew, RecyclerView rvFiles, NoticeBean noticeBean) {
        rvFilesNew.setVisibility(View.GONE);
        rvFiles.setVisibility(View.VISIBLE);
        DisplayFilesAdapter mAdapter = new DisplayFilesAdapter(context, noticeBean.getFilelist(), noticeBean.getNotice_type(), noticeBean.getTitle());
        rvFiles.setAdapter(mAdapter);
    }

    private void updateDataNew(RecyclerView rvFilesNew, RecyclerView rvFiles, NoticeBean noticeBean) {
        // The count is compared as text, so only the exact string "0" hides both lists; "00" or an
        // empty string still shows the single-column list and builds the adapter.
        if (!noticeBean.getFile_count().equals("0")) {
            rvFilesNew.setVisibility(View.VISIBLE);
            rvFiles.setVisibility(View.GONE);
            DisplayFilesNewAdapter mAdapter = new DisplayFilesNewAdapter(context, noticeBean.getFilelist(), noticeBean.getNotice_type(), noticeBean.getTitle());
            rvFilesNew.setAdapter(mAdapter);
        } else {
            rvFilesNew.setVisibility(View.GONE);
            rvFiles.setVisibility(View.GONE);
        }

    }

    /**
     * Applies the same visibility rule as updateDataNew, but gives the single-column list a
     * DisplayAudioNewAdapter for audio notices.
     */
    private void updateDataAudioNew(RecyclerView rvFilesNew, RecyclerView rvFiles, NoticeBean noticeBean) {
        if (!noticeBean.getFile_count().equals("0")) {
            rvFilesNew.setVisibility(View.VISIBLE);
            rvFiles.setVisibility(View.GONE);
            rvFilesNew.setAdapter(new DisplayAudioNewAdapter(context, noticeBean.getFilelist(), noticeBean.getNotice_type(), noticeBean.getTitle()));
        } else {
            rvFilesNew.setVisibility(View.GONE);
            rvFiles.setVisibility(View.GONE);
        }
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is supplied.
        if (data != null && data.size() > 0) {
            return data.size();
        }
        else
            return 0;
    }

    /**
     * Holds the views of item_notice for every notice type at once, and each bind decides which
     * containers are visible. The image-slot listeners are attached once here and look up the
     * notice through getAdapterPosition at tap time, so they follow recycling without being set
     * again.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout frmFiles6;
        public LinearLayout frmFiles7;
        public TextView tvNoMore;
        public TextView tvNameF1, tvNameF2, tvNameF3, tvNameF4;
        public ImageView ivFiles, ivFiles1, ivFiles2, ivFiles3;
        public LinearLayout frmFiles5, frmFiles4;
        public LinearLayoutManager linearLayoutManager;
        public TextView tvName, tvDesc, tvTitle, tvDate, tvNoticeDesc, tvcollegename;
        public ImageView ivImage, ivImage11, ivImage2, ivImage3, ivImage4, ivImage5, ivImage6;
        public LinearLayout linear, frmFiles3, frmFiles2, frmFiles1, frmFiles;
        public RecyclerView rvFiles, rvFilesNew;
        public YouTubeThumbnailView ytThumbnail1, ytThumbnail2, ytThumbnail3, ytThumbnail4;


        public UserViewHolder(View view) {
            super(view);
            frmFiles6 = (LinearLayout) view.findViewById(R.id.frmFiles6);
            frmFiles7 = (LinearLayout) view.findViewById(R.id.frmFiles7);
            ytThumbnail1 = (YouTubeThumbnailView) view.findViewById(R.id.ytThumbnail1);
            ytThumbnail2 = (YouTubeThumbnailView) view.findViewById(R.id.ytThumbnail2);
            ytThumbnail3 = (YouTubeThumbnailView) view.findViewById(R.id.ytThumbnail3);
            ytThumbnail4 = (YouTubeThumbnailView) view.findViewById(R.id.ytThumbnail4);
            tvNoMore = (TextView) view.findViewById(R.id.tvNoMore);
            tvNameF1 = (TextView) view.findViewById(R.id.tvNameF1);
            tvNameF2 = (TextView) view.findViewById(R.id.tvNameF2);
            tvNameF3 = (TextView) view.findViewById(R.id.tvNameF3);
            tvNameF4 = (TextView) view.findViewById(R.id.tvNameF4);
            ivFiles = (ImageView) view.findViewById(R.id.ivFiles);
            ivFiles1 = (ImageView) view.findViewById(R.id.ivFiles1);
            ivFiles2 = (ImageView) view.findViewById(R.id.ivFiles2);
            ivFiles3 = (ImageView) view.findViewById(R.id.ivFiles3);
            frmFiles5 = (LinearLayout) view.findViewById(R.id.frmFiles5);
            frmFiles4 = (LinearLayout) view.findViewById(R.id.frmFiles4);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvcollegename = (TextView) view.findViewById(R.id.tvcollegename);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvNoticeDesc = (TextView) view.findViewById(R.id.tvNoticeDesc);
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            ivImage11 = (ImageView) view.findViewById(R.id.ivImage11);
            ivImage2 = (ImageView) view.findViewById(R.id.ivImage2);
            ivImage3 = (ImageView) view.findViewById(R.id.ivImage3);
            ivImage4 = (ImageView) view.findViewById(R.id.ivImage4);
            ivImage5 = (ImageView) view.findViewById(R.id.ivImage5);
            ivImage6 = (ImageView) view.findViewById(R.id.ivImage6);
            frmFiles3 = (LinearLayout) view.findViewById(R.id.frmFiles3);
            frmFiles2 = (LinearLayout) view.findViewById(R.id.frmFiles2);
            frmFiles1 = (LinearLayout) view.findViewById(R.id.frmFiles1);
            linear = (LinearLayout) view.findViewById(R.id.linear);
            frmFiles = (LinearLayout) view.findViewById(R.id.frmFiles);
            rvFiles = (RecyclerView) view.findViewById(R.id.rvFiles);
            rvFilesNew = (RecyclerView) view.findViewById(R.id.rvFilesNew);
            // rvFiles gets two columns for the image and video grid filled by updateData, and
            // rvFilesNew gets one column for the document and audio lists.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            GridLayoutManager glm;
            glm = new GridLayoutManager(context, 1);

            rvFiles.setLayoutManager(gridLayoutManager);
            rvFilesNew.setLayoutManager(glm);
            // Each image tap copies the notice's file list into an ArrayList for the intent and
            // passes the tapped slot's index as a string under pos. ivImage11, ivImage2 and
            // ivImage4 give "0", ivImage3 and ivImage5 give "1", and ivImage6 gives "2", matching
            // the url index each slot was loaded from.
            ivImage11.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<String> notice = new ArrayList<String>();
                    notice.addAll(data.get(getAdapterPosition()).getFilelist());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", notice);
                    intent.putExtra("pos", "0");
                    context.startActivity(intent);

                }
            });
            ivImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> notice = new ArrayList<String>();
                    notice.addAll(data.get(getAdapterPosition()).getFilelist());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", notice);
                    intent.putExtra("pos", "0");
                    context.startActivity(intent);

                }
            });
            ivImage3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ArrayList<String> notice = new ArrayList<String>();
                    notice.addAll(data.get(getAdapterPosition()).getFilelist());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", notice);
                    intent.putExtra("pos", "1");
                    context.startActivity(intent);
                }
            });
            ivImage4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ArrayList<String> notice = new ArrayList<String>();
                    notice.addAll(data.get(getAdapterPosition()).getFilelist());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", notice);
                    intent.putExtra("pos", "0");
                    context.startActivity(intent);

                }
            });
            ivImage5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> notice = new ArrayList<String>();
                    notice.addAll(data.get(getAdapterPosition()).getFilelist());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", notice);
                    intent.putExtra("pos", "1");
                    context.startActivity(intent);
                }
            });
            ivImage6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ArrayList<String> notice = new ArrayList<String>();
                    notice.addAll(data.get(getAdapterPosition()).getFilelist());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", notice);
                    intent.putExtra("pos", "2");
                    context.startActivity(intent);
                }
            });

        }

    }

    /**
     * Row shown for a null entry in data. The progress bar is looked up when the holder is
     * created, and the adapter never changes it.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
