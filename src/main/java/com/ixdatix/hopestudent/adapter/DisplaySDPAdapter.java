/*
 * Shows a feed of posts in a RecyclerView: each SDPBean in the list becomes a post card, and each
 * null entry becomes a spinner row. onBindViewHolder picks a type icon, shortens long
 * descriptions, and fills one of several image, video or file frames by the post's type letter and
 * file count, passing larger sets to nested file adapters. The share button on each card builds
 * share intents; for image and document posts it first checks the local folder for each file and
 * starts a DownloadFileFromURL task for each one that is missing. The fields title, msg, uri and
 * uris carry state from a share tap to openDocument, addToShareUris and the Snackbar action, which
 * all run after the tap itself.
 */
package com.ixdatix.hopestudent.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.ixdatix.hopestudent.MediaGallery.activity.YoutubePlayerActivity;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.bean.SDPBean;
import com.ixdatix.hopestudent.fragments.WallFragment;
import com.ixdatix.hopestudent.notice.activity.GalleryViewActivity;
import com.ixdatix.hopestudent.notice.adapter.DisplayFilesAdapter;
import com.ixdatix.hopestudent.notice.adapter.DisplayFilesNewAdapter;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DisplaySDPAdapter extends RecyclerView.Adapter {
    /**
     * Filled by the share click listener from the tapped post and read later by openDocument, the
     * Snackbar action and the text-only shares, so they always hold the text of the most recently
     * shared post, not of any particular bound row.
     */
    private String title, msg;
    private LoginPreferences loginPreference;
    private ConnectionDetector detector;

    private MediaPlayer mp;

    /**
     * One adapter-wide list of file URIs for a multi-file share. The share listener replaces it on
     * each image or document tap, addToShareUris appends to whichever list it holds at that
     * moment, and the Snackbar action reads it only when tapped.
     */
    private ArrayList<Uri> uris;

    /* The type of the List. */
    private final int VIEW_TYPE_ITEM = 0;

    /* The type of the loading spinner. */
    private final int VIEW_TYPE_LOADING = 1;

    private Context context;
    /**
     * The same list object the caller passed in, not a copy, so items the caller later adds or
     * removes are seen here; a null entry stands for the loading row.
     */
    private List<SDPBean> data;
    /**
     * Last URI built by openDocument for a single-file share; only that method writes it.
     */
    private Uri uri = null;

    /**
     * Keeps the activity as the context used for inflating, image loading, dialogs and starting
     * intents. The fragment argument is not stored.
     */
    public DisplaySDPAdapter(Activity activity, List<SDPBean> list, WallFragment wallFragment) {
        context = activity;
        data = list;
        loginPreference = new LoginPreferences(context);
        detector = new ConnectionDetector(context);

    }

    public List<SDPBean> getData() {
        return data;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for data [post, post, null], position 2 gives VIEW_TYPE_LOADING and positions 0
        // and 1 give VIEW_TYPE_ITEM.
        return data.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation sits inside try so that an Exception or OutOfMemoryError gets one more attempt
        // with the post layout; if that second inflate also fails, the error leaves the catch
        // block unhandled.
        try {
            if (viewType == VIEW_TYPE_ITEM) {
                View view;
                view = LayoutInflater.from(context).inflate(R.layout.item_post, parent, false);
                return new UserViewHolder(view);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View view;
                view = LayoutInflater.from(context).inflate(R.layout.progressbar, parent, false);
                return new LoadingViewHolder(view);
            }
            // Reached only for a view type other than 0 or 1, which getItemViewType never returns.
            return null;
        } catch (Exception e) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.item_post, parent, false);
            return new UserViewHolder(view);
        } catch (OutOfMemoryError e) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.item_post, parent, false);
            return new UserViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {

            final UserViewHolder userViewHolder = (UserViewHolder) holder;

            // WebServices.isLast is a static flag read at bind time; when it is set, only the
            // final row shows tvNoMore. Holders are recycled, so the GONE branches are needed to
            // hide the label on a holder that was once bound to the last row.
            if (WebServices.isLast) {
                if (position == data.size() - 1) {
                    userViewHolder.tvNoMore.setVisibility(View.VISIBLE);
                } else {
                    userViewHolder.tvNoMore.setVisibility(View.GONE);
                }
            } else {
                userViewHolder.tvNoMore.setVisibility(View.GONE);
            }

            final SDPBean bean = data.get(position);

            final String[] likeData = bean.getLike().split("Hit");
            // The type letter selects the card icon: t for text, i for picture, d for document, a
            // for audio; any other value, including v for video posts, gets the YouTube icon.
            switch (bean.getType()) {
                case "t":
                    userViewHolder.ivImage.setImageResource(R.drawable.ic_text);
                    break;
                case "i":
                    userViewHolder.ivImage.setImageResource(R.drawable.ic_picture);
                    break;
                case "d":
                    userViewHolder.ivImage.setImageResource(R.drawable.ic_doc);
                    break;
                case "a":
                    userViewHolder.ivImage.setImageResource(R.drawable.ic_audio_new);
                    break;
                default:
                    userViewHolder.ivImage.setImageResource(R.drawable.ic_youtube);
                    break;
            }

            // Upper-cases only the first character, e.g. "maths notes" becomes "Maths notes"; the
            // rest is left as it is. An empty title makes substring(0, 1) throw
            // StringIndexOutOfBoundsException.
            String displayText = bean.getTitle().substring(0, 1).toUpperCase() + bean.getTitle().substring(1);
            userViewHolder.tvTitle.setText(displayText);
            userViewHolder.tvPostUpload.setText(Html.fromHtml("<font color=\"black\">Posted By </font>" + bean.getPost_by()));
            userViewHolder.tvcCom.setText(bean.getTotal_comment());

            // Html.fromHtml treats plain newlines as spaces, so they are turned into <br>. The
            // result is written back into the bean, so from then on the stored description holds
            // <br>; a later bind repeats this without change, because no newline is left.
            bean.setDesc(bean.getDesc().replaceAll("\n", "<br>"));
            // The length is taken after the replacement, so each newline counts as the four
            // characters of <br>. For example, 140 characters with 3 newlines give 149 and are
            // shown whole, while 140 characters with 4 newlines give 152 and are cut.
            int l = bean.getDesc().length();
            // Both branches apply the same rule: an empty description hides tvDesc, under 150
            // characters shows it whole, and 150 or more shows the first 150 characters plus "..."
            // and reveals tvMore. For example, a 200-character description shows characters 0 to
            // 149 followed by "...". lnrShare is shown in every case.
            if (bean.getType().equals("t")) {
                if (bean.getDesc().isEmpty()) {
                    userViewHolder.lnrShare.setVisibility(View.VISIBLE);
                    userViewHolder.tvDesc.setVisibility(View.GONE);
                    userViewHolder.tvMore.setVisibility(View.GONE);
                    displayText = "";
                } else if (l < 150) {
                    displayText = bean.getDesc();
                    userViewHolder.lnrShare.setVisibility(View.VISIBLE);
                    userViewHolder.tvDesc.setVisibility(View.VISIBLE);
                    userViewHolder.tvMore.setVisibility(View.GONE);
                } else {
                    userViewHolder.lnrShare.setVisibility(View.VISIBLE);
                    displayText = bean.getDesc().substring(0, 150) + "...";
                    userViewHolder.tvDesc.setVisibility(View.VISIBLE);
                    userViewHolder.tvMore.setVisibility(View.VISIBLE);
                }
            } else {
                if (bean.getDesc().isEmpty()) {
                    userViewHolder.lnrShare.setVisibility(View.VISIBLE);
                    userViewHolder.tvDesc.setVisibility(View.GONE);
                    userViewHolder.tvMore.setVisibility(View.GONE);
                    displayText = "";
                } else if (l < 150) {
                    displayText = bean.getDesc();
                    userViewHolder.lnrShare.setVisibility(View.VISIBLE);
                    userViewHolder.tvDesc.setVisibility(View.VISIBLE);
                    userViewHolder.tvMore.setVisibility(View.GONE);
                } else {
                    userViewHolder.lnrShare.setVisibility(View.VISIBLE);
                    displayText = bean.getDesc().substring(0, 150) + "...";
                    userViewHolder.tvDesc.setVisibility(View.VISIBLE);
                    userViewHolder.tvMore.setVisibility(View.VISIBLE);
                }
            }
            // displayText held the title until here, but every branch above overwrote it with the
            // description, the shortened form or an empty string, so the title never reaches
            // tvDesc.
            userViewHolder.tvDesc.setText(Html.fromHtml(displayText));
            // The toggle uses tvMore's own text as its state: "Read More" expands to the full
            // description and switches the label, and any other text collapses back to 150
            // characters. The collapse path's substring(0, 150) depends on tvMore being visible
            // only for descriptions of 150 characters or more. The listener is set again on each
            // bind, so it captures this row's bean.
            userViewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userViewHolder.tvMore.getText().toString().equals("Read More")) {
                        userViewHolder.tvMore.setText("Read Less");
                        userViewHolder.tvDesc.setText(Html.fromHtml(bean.getDesc()));
                    } else {
                        userViewHolder.tvMore.setText("Read More");
                        String shortDesc = bean.getDesc().substring(0, 150) + "...";
                        userViewHolder.tvDesc.setText(Html.fromHtml(shortDesc));
                    }
                }
            });
            // Hides tvLess, shows tvMore again and writes the whole description into tvDesc.
            userViewHolder.tvLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userViewHolder.tvLess.setVisibility(View.GONE);
                    userViewHolder.tvMore.setVisibility(View.VISIBLE);
                    String shortDesc = bean.getDesc().substring(0, 150) + "...";
                    userViewHolder.tvDesc.setText(Html.fromHtml(bean.getDesc()));
                }
            });
            // The last commenter's name, text and avatar are filled only when a non-empty last
            // comment exists; the avatar shows ic_user while loading and if loading fails.
            if (bean.getLast_comment() != null && bean.getLast_comment().length() > 0) {
                userViewHolder.lnrCom.setVisibility(View.GONE);
                userViewHolder.tvName.setText(bean.getLast_cooment_user());
                userViewHolder.tvComm.setText(bean.getLast_comment());

                Picasso.with(context)
                        .load(bean.getImage())
                        .fade(100)
                        .placeholder(R.drawable.ic_user)
                        .error(R.drawable.ic_user)
                        .into(userViewHolder.ivCImage);
            } else {
                userViewHolder.lnrCom.setVisibility(View.GONE);
            }
            userViewHolder.tvPostDate.setText(bean.getPost_date());

            // The eight frmFiles layouts are alternative media areas inside the card. A recycled
            // holder may still show the frame of its previous post, so the branches below set
            // every frame and show at most one. Text posts show none.
            if (bean.getType().equals("t")) {
                userViewHolder.frmFiles1.setVisibility(View.GONE);
                userViewHolder.frmFiles.setVisibility(View.GONE);
                userViewHolder.frmFiles2.setVisibility(View.GONE);
                userViewHolder.frmFiles3.setVisibility(View.GONE);
                userViewHolder.frmFiles7.setVisibility(View.GONE);
                userViewHolder.frmFiles6.setVisibility(View.GONE);
                userViewHolder.frmFiles4.setVisibility(View.GONE);
                userViewHolder.frmFiles5.setVisibility(View.GONE);
            } else if (bean.getType().equals("i")) {
                // file_list is a comma-separated list of URLs and file_count its count as a
                // string. parseInt throws NumberFormatException on a non-numeric count, and fList
                // is indexed up to fcount - 1, so the list must hold at least that many entries.
                final String[] fList = bean.getFile_list().split(",");
                int fcount = Integer.parseInt(bean.getFile_count());

                // Counts 1, 2 and 3 use fixed layouts (frmFiles1, frmFiles2, frmFiles3) with one
                // image view per file; each image shows the blur_image drawable as a thumbnail
                // while its URL loads.
                if (fcount == 1) {
                    Glide.with(context)
                            .load(fList[0])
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
                } else if (fcount == 2) {

                    Glide.with(context)
                            .load(fList[0])
                            .thumbnail(Glide.with(context).load(R.drawable.blur_image))
                            .into(userViewHolder.ivImage2);
                    Glide.with(context)
                            .load(fList[1])
                            .thumbnail(Glide.with(context).load(R.drawable.blur_image))
                            .into(userViewHolder.ivImage3);
                    userViewHolder.frmFiles1.setVisibility(View.GONE);
                    userViewHolder.frmFiles.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.VISIBLE);
                    userViewHolder.frmFiles3.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles7.setVisibility(View.GONE);
                    userViewHolder.frmFiles6.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);
                } else if (fcount == 3) {

                    Glide.with(context)
                            .load(fList[0])
                            .thumbnail(Glide.with(context).load(R.drawable.blur_image))
                            .into(userViewHolder.ivImage4);
                    Glide.with(context)
                            .load(fList[1])
                            .thumbnail(Glide.with(context).load(R.drawable.blur_image))
                            .into(userViewHolder.ivImage5);
                    Glide.with(context)
                            .load(fList[2])
                            .thumbnail(Glide.with(context).load(R.drawable.blur_image))
                            .into(userViewHolder.ivImage6);

                    userViewHolder.frmFiles1.setVisibility(View.GONE);
                    userViewHolder.frmFiles.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);
                    userViewHolder.frmFiles7.setVisibility(View.GONE);
                    userViewHolder.frmFiles6.setVisibility(View.GONE);
                    userViewHolder.frmFiles3.setVisibility(View.VISIBLE);
                } else if (3 < fcount) {
                    userViewHolder.frmFiles.setVisibility(View.VISIBLE);
                    userViewHolder.frmFiles1.setVisibility(View.GONE);
                    userViewHolder.frmFiles3.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles7.setVisibility(View.GONE);
                    userViewHolder.frmFiles6.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);
                    updateData(userViewHolder.rvFilesNew, userViewHolder.rvFiles, bean);
                }
            } else {

                // Document and audio posts both use frmFiles with the one-column rvFilesNew list;
                // they differ only in the nested adapter that updateDataNew or updateDataAudioNew
                // attaches.
                if (bean.getType().equals("d")) {
                    userViewHolder.frmFiles.setVisibility(View.VISIBLE);
                    userViewHolder.frmFiles6.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles1.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.GONE);
                    userViewHolder.frmFiles3.setVisibility(View.GONE);
                    userViewHolder.frmFiles7.setVisibility(View.GONE);
                    updateDataNew(userViewHolder.rvFilesNew, userViewHolder.rvFiles, bean);
                } else if (bean.getType().equals("a")) {
                    userViewHolder.frmFiles.setVisibility(View.VISIBLE);
                    userViewHolder.frmFiles6.setVisibility(View.GONE);
                    userViewHolder.frmFiles4.setVisibility(View.GONE);
                    userViewHolder.frmFiles1.setVisibility(View.GONE);
                    userViewHolder.frmFiles5.setVisibility(View.GONE);
                    userViewHolder.frmFiles2.setVisibility(View.GONE);
                    userViewHolder.frmFiles3.setVisibility(View.GONE);
                    userViewHolder.frmFiles7.setVisibility(View.GONE);
                    updateDataAudioNew(userViewHolder.rvFilesNew, userViewHolder.rvFiles, bean);
                } else if (bean.getType().equals("v")) {
                    // Video posts with one or three links get YouTube thumbnails in frmFiles6 or
                    // frmFiles7; any other count, such as 2 or 4, is passed to the two-column grid
                    // in the same way as a large image set.
                    final String[] fList = bean.getFile_list().split(",");

                    int fcount = Integer.parseInt(bean.getFile_count());

                    if (fcount == 1) {

                        userViewHolder.frmFiles7.setVisibility(View.GONE);
                        userViewHolder.frmFiles4.setVisibility(View.GONE);
                        userViewHolder.frmFiles1.setVisibility(View.GONE);
                        userViewHolder.frmFiles5.setVisibility(View.GONE);
                        userViewHolder.frmFiles2.setVisibility(View.GONE);
                        userViewHolder.frmFiles3.setVisibility(View.GONE);
                        userViewHolder.frmFiles.setVisibility(View.GONE);

                        userViewHolder.frmFiles6.setVisibility(View.VISIBLE);

                        // The thumbnail comes from YouTube's image host as 0.jpg for the id taken
                        // from the link; ic_common shows until it loads, and no error drawable is
                        // set.
                        Picasso.with(context)
                                .load("https://img.youtube.com/vi/" + WebServices.getYoutubeVideoIdFromUrl(fList[0]) + "/0.jpg")
                                .placeholder(R.drawable.ic_common)
                                .into(userViewHolder.ytThumbnail1);

                        // Opens YoutubePlayerActivity with the extracted video id and the post
                        // title, passing VTitle and Desc empty. fList is final, so the click uses
                        // the links captured at this bind.
                        userViewHolder.ytThumbnail1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, YoutubePlayerActivity.class);
                                intent.putExtra("video_id", WebServices.getYoutubeVideoIdFromUrl(fList[0]));
                                intent.putExtra("VTitle", "");
                                intent.putExtra("Desc", "");
                                intent.putExtra("Title", bean.getTitle());
                                context.startActivity(intent);
                            }
                        });
                    } else if (fcount == 3) {

                        userViewHolder.frmFiles6.setVisibility(View.GONE);
                        userViewHolder.frmFiles4.setVisibility(View.GONE);
                        userViewHolder.frmFiles1.setVisibility(View.GONE);
                        userViewHolder.frmFiles5.setVisibility(View.GONE);
                        userViewHolder.frmFiles2.setVisibility(View.GONE);
                        userViewHolder.frmFiles3.setVisibility(View.GONE);
                        userViewHolder.frmFiles.setVisibility(View.GONE);
                        userViewHolder.frmFiles7.setVisibility(View.VISIBLE);

                        Picasso.with(context)
                                .load("https://img.youtube.com/vi/" + WebServices.getYoutubeVideoIdFromUrl(fList[0]) + "/0.jpg")
                                .placeholder(R.drawable.ic_common)
                                .into(userViewHolder.ytThumbnail2);
                        Picasso.with(context)
                                .load("https://img.youtube.com/vi/" + WebServices.getYoutubeVideoIdFromUrl(fList[1]) + "/0.jpg")
                                .placeholder(R.drawable.ic_common)
                                .into(userViewHolder.ytThumbnail3);
                        Picasso.with(context)
                                .load("https://img.youtube.com/vi/" + WebServices.getYoutubeVideoIdFromUrl(fList[2]) + "/0.jpg")
                                .placeholder(R.drawable.ic_common)
                                .into(userViewHolder.ytThumbnail4);

                        // Each thumbnail starts the player for its own link: ytThumbnail2 for the
                        // first, ytThumbnail3 for the second and ytThumbnail4 for the third.
                        userViewHolder.ytThumbnail2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, YoutubePlayerActivity.class);
                                intent.putExtra("video_id", WebServices.getYoutubeVideoIdFromUrl(fList[0]));
                                intent.putExtra("VTitle", "");
                                intent.putExtra("Desc", "");
                                intent.putExtra("Title", bean.getTitle());
                                context.startActivity(intent);
                            }
                        });
                        userViewHolder.ytThumbnail3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, YoutubePlayerActivity.class);
                                intent.putExtra("video_id", WebServices.getYoutubeVideoIdFromUrl(fList[1]));
                                intent.putExtra("VTitle", "");
                                intent.putExtra("Desc", "");
                                intent.putExtra("Title", bean.getTitle());
                                context.startActivity(intent);
                            }
                        });
                        userViewHolder.ytThumbnail4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, YoutubePlayerActivity.class);
                                intent.putExtra("video_id", WebServices.getYoutubeVideoIdFromUrl(fList[2]));
                                intent.putExtra("VTitle", "");
                                intent.putExtra("Desc", "");
                                intent.putExtra("Title", bean.getTitle());
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        userViewHolder.frmFiles7.setVisibility(View.GONE);
                        userViewHolder.frmFiles6.setVisibility(View.GONE);
                        userViewHolder.frmFiles4.setVisibility(View.GONE);
                        userViewHolder.frmFiles1.setVisibility(View.GONE);
                        userViewHolder.frmFiles5.setVisibility(View.GONE);
                        userViewHolder.frmFiles2.setVisibility(View.GONE);
                        userViewHolder.frmFiles3.setVisibility(View.GONE);
                        userViewHolder.frmFiles.setVisibility(View.VISIBLE);
                        updateData(userViewHolder.rvFilesNew, userViewHolder.rvFiles, bean);
                    }
                }
            }

        } else if (holder instanceof LoadingViewHolder) {
            // Spinner rows only need the progress bar set to indeterminate; they carry no data.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Shows the two-column rvFiles and hides rvFilesNew. A new DisplayFilesAdapter is built from
     * the bean's file list, type and title on every bind, replacing whatever adapter the recycled
     * holder had.
     */
    private void updateData(RecyclerView rvFilesNew, RecyclerView rvFiles, SDPBean bean) {
        rvFilesNew.setVisibility(View.GONE);
        rvFiles.setVisibility(View.VISIBLE);
        rvFiles.setAdapter(new DisplayFilesAdapter(context, bean.getFileList(), bean.getType(), bean.getTitle()));
    }

    /**
     * Shows the one-column rvFilesNew with a DisplayFilesNewAdapter unless file_count is exactly
     * the string "0", in which case both lists are hidden. The test compares strings, so a count
     * written as "00" still takes the first branch.
     */
    private void updateDataNew(RecyclerView rvFilesNew, RecyclerView rvFiles, SDPBean bean) {

        if (!bean.getFile_count().equals("0")) {

            rvFilesNew.setVisibility(View.VISIBLE);
            rvFiles.setVisibility(View.GONE);
            rvFilesNew.setAdapter(new DisplayFilesNewAdapter(context, bean.getFileList(), bean.getType(), bean.getTitle()));
        } else {
            rvFilesNew.setVisibility(View.GONE);
            rvFiles.setVisibility(View.GONE);
        }
    }

    /**
     * Works like updateDataNew but attaches a DisplayAudioNewAdapter; a count of exactly "0" hides
     * both lists.
     */
    private void updateDataAudioNew(RecyclerView rvFilesNew, RecyclerView rvFiles, SDPBean bean) {

        if (!bean.getFile_count().equals("0")) {

            rvFilesNew.setVisibility(View.VISIBLE);
            rvFiles.setVisibility(View.GONE);
            rvFilesNew.setAdapter(new DisplayAudioNewAdapter(context, bean.getFileList(), bean.getType(), bean.getTitle()));

        } else {
            rvFilesNew.setVisibility(View.GONE);
            rvFiles.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of failing. Loading rows (null entries) are counted
        // like posts.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    /**
     * Holds the views of one post card. Views are looked up once here; the click listeners set
     * here read the current post through getAdapterPosition at click time, so a recycled holder
     * follows whichever item it now shows.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvTitle, tvPostDate, tvPostUpload, tvDesc, tvLike, tvcCom, tvComm, tvTlike;
        public ImageView icLikec;
        public LinearLayout frmFiles, frmFiles1, frmFiles2, frmFiles3, frmFiles4, frmFiles5,frmFiles7,frmFiles6
                , lnrCom, lnrLikeVIew, lnrLike, lnrComment, lnrShare, lnrccomment, lnrFavorite;
        public RecyclerView rvFiles, rvFilesNew;
        public TextView tvMore, tvLess, tvNoMore;
        public CircleImageView ivCImage;
        public ImageView ivImage, ivImage11, ivImage2, ivImage3, ivImage4, ivImage5, ivImage6, ivFiles, ivFiles1, ivFiles2, ivFiles3;
        public TextView tvNameF1, tvNameF2, tvNameF3, tvNameF4;
        public LinearLayout linear;
        public LinearLayout lnrShare1, lnrShare2, lnrShare3, lnrShare4;
        public YouTubeThumbnailView ytThumbnail1,ytThumbnail2, ytThumbnail3, ytThumbnail4;

        public UserViewHolder(View view) {
            super(view);

            frmFiles6=view.findViewById(R.id.frmFiles6);
            frmFiles7 = view.findViewById(R.id.frmFiles7);
            ytThumbnail1 = view.findViewById(R.id.ytThumbnail1);
            ytThumbnail2 = view.findViewById(R.id.ytThumbnail2);
            ytThumbnail3 = view.findViewById(R.id.ytThumbnail3);
            ytThumbnail4 = view.findViewById(R.id.ytThumbnail4);

            tvNoMore = view.findViewById(R.id.tvNoMore);
            tvNameF1 = view.findViewById(R.id.tvNameF1);
            tvNameF2 = view.findViewById(R.id.tvNameF2);
            tvNameF3 = view.findViewById(R.id.tvNameF3);
            tvNameF4 = view.findViewById(R.id.tvNameF4);
            ivFiles = view.findViewById(R.id.ivFiles);
            ivFiles1 = view.findViewById(R.id.ivFiles1);
            ivFiles2 = view.findViewById(R.id.ivFiles2);
            ivFiles3 = view.findViewById(R.id.ivFiles3);
            frmFiles5 = view.findViewById(R.id.frmFiles5);
            frmFiles4 = view.findViewById(R.id.frmFiles4);
            lnrShare1 = view.findViewById(R.id.lnrShare1);
            lnrShare2 = view.findViewById(R.id.lnrShare2);
            lnrShare3 = view.findViewById(R.id.lnrShare3);
            lnrShare4 = view.findViewById(R.id.lnrShare4);
            ivCImage = view.findViewById(R.id.ivCImage);
            tvPostUpload = view.findViewById(R.id.tvPostUpload);
            tvName = view.findViewById(R.id.tvName);
            tvComm = view.findViewById(R.id.tvComm);
            tvcCom = view.findViewById(R.id.tvcCom);
            tvTlike = view.findViewById(R.id.tvTlike);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDesc = view.findViewById(R.id.tvDesc);
            icLikec = view.findViewById(R.id.icLikec);
            tvLike = view.findViewById(R.id.tvLike);
            tvPostDate = view.findViewById(R.id.tvPostDate);
            tvMore = view.findViewById(R.id.tvMore);
            tvLess = view.findViewById(R.id.tvLess);
            ivImage = view.findViewById(R.id.ivImage);
            ivImage11 = view.findViewById(R.id.ivImage11);
            ivImage2 = view.findViewById(R.id.ivImage2);
            ivImage3 = view.findViewById(R.id.ivImage3);
            ivImage4 = view.findViewById(R.id.ivImage4);
            ivImage5 = view.findViewById(R.id.ivImage5);
            ivImage6 = view.findViewById(R.id.ivImage6);
            frmFiles3 = view.findViewById(R.id.frmFiles3);
            frmFiles2 = view.findViewById(R.id.frmFiles2);
            frmFiles1 = view.findViewById(R.id.frmFiles1);
            lnrCom = view.findViewById(R.id.lnrCom);

            lnrFavorite = view.findViewById(R.id.lnrFavorite);
            // lnrFavorite is made visible once per holder and is never hidden anywhere in this
            // class.
            lnrFavorite.setVisibility(View.VISIBLE);
            lnrLikeVIew = view.findViewById(R.id.lnrLikeVIew);
            lnrComment = view.findViewById(R.id.lnrComment);
            lnrShare = view.findViewById(R.id.lnrShare);
            lnrLike = view.findViewById(R.id.lnrLike);
            frmFiles = view.findViewById(R.id.frmFiles);
            lnrccomment = view.findViewById(R.id.lnrccomment);
            rvFiles = view.findViewById(R.id.rvFiles);
            rvFilesNew = view.findViewById(R.id.rvFilesNew);
            linear = view.findViewById(R.id.linear);

            // rvFiles lays files out two per row (large image and video sets) and rvFilesNew one
            // per row (documents and audio). Each holder creates its own layout managers, because
            // a LayoutManager can be attached to only one RecyclerView.
            GridLayoutManager layoutTwo = new GridLayoutManager(context, 2);
            GridLayoutManager layoutOne = new GridLayoutManager(context, 1);
            rvFiles.setLayoutManager(layoutTwo);
            rvFilesNew.setLayoutManager(layoutOne);
            // Tints the like icon opaque white, with alpha, red, green and blue all at 255.
            icLikec.setColorFilter(Color.argb(255, 255, 255, 255));

            // Opens GalleryViewActivity with a copy of the post's full file list and the start
            // index passed as a string. ivImage11 is the only image of a single-image post, so it
            // starts at 0.
            ivImage11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(data.get(getAdapterPosition()).getFileList());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", list);
                    intent.putExtra("pos", "0");
                    context.startActivity(intent);
                }
            });
            // In the two-image layout ivImage2 opens the gallery at index 0 and ivImage3 at index
            // 1.
            ivImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(data.get(getAdapterPosition()).getFileList());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", list);
                    intent.putExtra("pos", "0");
                    context.startActivity(intent);
                }
            });
            ivImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(data.get(getAdapterPosition()).getFileList());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", list);
                    intent.putExtra("pos", "1");
                    context.startActivity(intent);
                }
            });
            // In the three-image layout ivImage4, ivImage5 and ivImage6 open the gallery at
            // indexes 0, 1 and 2.
            ivImage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(data.get(getAdapterPosition()).getFileList());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", list);
                    intent.putExtra("pos", "0");
                    context.startActivity(intent);
                }
            });
            ivImage5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(data.get(getAdapterPosition()).getFileList());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", list);
                    intent.putExtra("pos", "1");
                    context.startActivity(intent);
                }
            });
            ivImage6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(data.get(getAdapterPosition()).getFileList());
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("list", list);
                    intent.putExtra("pos", "2");
                    context.startActivity(intent);
                }
            });


            // Builds the share from the post at the holder's current position. title and msg are
            // stored in adapter fields first, because openDocument, onPostExecute and the Snackbar
            // action read them later. Image and document posts share the files themselves, text
            // posts share only text, and other types share text that lists the file URLs.
            lnrShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fList2 = data.get(getAdapterPosition()).getFile_list();
                    // Puts each URL on its own line, e.g. "a.mp3,b.mp3" becomes two lines, for the
                    // text-only share of types other than i, d and t.
                    String fList1 = fList2.replace(",", "\n");
                    title = data.get(getAdapterPosition()).getTitle();
                    msg = data.get(getAdapterPosition()).getDesc();
                    String t = data.get(getAdapterPosition()).getType();
                    if (data.get(getAdapterPosition()).getType().equals("i")) {

                        ConnectionDetector detector;
                        // Replacing uris drops URIs from any earlier share; a download from an
                        // earlier tap that finishes later still appends to whichever list the
                        // field holds at that moment.
                        uris = new ArrayList<>();
                        String[] fList = fList2.split(",");

                        // One file: if it is already in the image folder it is shared at once
                        // through openDocument; otherwise a download with docSize "s" shares it
                        // when done. The connectivity check comes first, so even a stored file is
                        // shared only while the device is online.
                        if (fList.length == 1) {
                            detector = new ConnectionDetector(context);
                            if (detector.isConnectingToInternet()) {

                                // Commas are stripped so that a single entry with a trailing
                                // comma, which split also reports as one file, still forms a clean
                                // URL. The file name is the last path segment, e.g.
                                // "files/2/notice.jpg" gives "notice.jpg".
                                String files = fList2.replace(",", "");
                                String[] f = files.split("/");
                                String fName = f[f.length - 1];
                                if (checkFile(fName, "i")) {
                                    File dire = WebServices.createFolders(context, "i");
                                    openDocument(dire + "/" + fName);
                                } else {
                                    new DownloadFileFromURL("s").execute(files);
                                }
                            } else {
                                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Several files: each one already on disk is added to uris now, and
                            // each missing one gets its own "m" download, which appends its URI
                            // when it finishes. Each download shows its own progress dialog.
                            detector = new ConnectionDetector(context);
                            if (detector.isConnectingToInternet()) {
                                for (int j = 0; j < fList.length; j++) {
                                    String files = fList[j];
                                    String[] f = files.split("/");
                                    String fName = f[f.length - 1];
                                    if (checkFile(fName, "i")) {
                                        File dire = WebServices.createFolders(context, "i");
                                        addToShareUris(dire + "/" + fName);
                                    } else {
                                        new DownloadFileFromURL("m").execute(files);
                                    }
                                }
                            } else {
                                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                            // At this point uris holds only files that were already on disk.
                            // Missing files are still downloading in the background, and each one
                            // joins the list in addToShareUris when it finishes. Unless every file
                            // was on disk, the share therefore waits for the Snackbar, whose Share
                            // action reads uris when it is tapped, after the downloads have added
                            // their entries.
                            if (uris.size() == fList.length) {
                                // Every file was already stored, so they are shared together
                                // through a chooser. The wildcard MIME type covers files of mixed
                                // types, and the flag lets the receiver read the URIs.
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, WebServices.College_Name + "\nPost Name:-" + title + "\nDescription:-" + msg + "\nDownload App from this link :- https://play.google.com/store/apps/details?id=" + context.getPackageName());
                                shareIntent.setType("*/*");
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(shareIntent, "Share File"));
                            } else {
                                // The Snackbar is attached to this card's linear view for
                                // LENGTH_LONG; if it goes away untapped, this tap shares nothing,
                                // though downloads started by it still add their URIs.
                                final Snackbar snackbar = Snackbar.make(linear, "Share file after downloading complete", Snackbar.LENGTH_LONG);
                                snackbar.setAction("Share", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, WebServices.College_Name + "\nPost Name:-" + title + "\nDescription:-" + msg + "\nDownload App from this link :- https://play.google.com/store/apps/details?id=" + context.getPackageName());
                                        shareIntent.setType("*/*");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.startActivity(Intent.createChooser(shareIntent, "Share File"));
                                        // Dismissed after the chooser starts, so one tap on the
                                        // action opens one chooser.
                                        snackbar.dismiss();
                                    }
                                });
                                snackbar.show();

                            }
                        }
                    } else if (data.get(getAdapterPosition()).getType().equals("d")) {
                        // Same flow as for images, but files are looked up in the document folder
                        // by checkFile with type "d".
                        ConnectionDetector detector;
                        uris = new ArrayList<>();
                        String[] fList = fList2.split(",");
                        if (fList.length == 1) {
                            detector = new ConnectionDetector(context);
                            if (detector.isConnectingToInternet()) {
                                String files = fList2.replace(",", "");
                                String[] f = files.split("/");
                                String fName = f[f.length - 1];
                                if (checkFile(fName, "d")) {
                                    File dire = WebServices.createFolders(context, "d");
                                    openDocument(dire + "/" + fName);
                                } else {
                                    new DownloadFileFromURL("s").execute(files);
                                }
                            } else {
                                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            // Unlike the image branch, the connectivity check runs once per file
                            // here, so being offline shows one toast per file and starts no
                            // downloads.
                            for (int j = 0; j < fList.length; j++) {
                                detector = new ConnectionDetector(context);
                                if (detector.isConnectingToInternet()) {
                                    String files = fList[j];
                                    String[] f = files.split("/");
                                    String fName = f[f.length - 1];
                                    if (checkFile(fName, "d")) {
                                        File dire = WebServices.createFolders(context, "d");
                                        addToShareUris(dire + "/" + fName);
                                    } else {
                                        new DownloadFileFromURL("m").execute(files);
                                    }
                                } else {
                                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Only when every file was already stored does the chooser open at
                            // once; otherwise uris is shorter than the link count and the Snackbar
                            // path is taken.
                            if (uris.size() == fList.length) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, WebServices.College_Name + "\nPost Name:-" + title + "\nDescription:-" + msg + "\nDownload App from this link :- https://play.google.com/store/apps/details?id=" + context.getPackageName());
                                shareIntent.setType("*/*");
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(shareIntent, "Share File"));
                            } else {

                                final Snackbar snackbar = Snackbar.make(linear, "Share file after downloading complete", Snackbar.LENGTH_LONG);

                                snackbar.setAction("Share", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, WebServices.College_Name + "\nPost Name:-" + title + "\nDescription:-" + msg + "\nDownload App from this link :- https://play.google.com/store/apps/details?id=" + context.getPackageName());
                                        shareIntent.setType("*/*");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.startActivity(Intent.createChooser(shareIntent, "Share File"));
                                        snackbar.dismiss();
                                    }
                                });
                                snackbar.show();
                            }
                        }
                    } else if (t.equals("t")) {
                        // Text posts send plain text straight through ACTION_SEND without a
                        // chooser.
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_TEXT, WebServices.College_Name + "\nPost Name:-" + title + "\nDescription:-" + msg + "\nDownload App from this link :- https://play.google.com/store/apps/details?id=" + context.getPackageName());
                        i.setType("text/plain");
                        context.startActivity(i);
                    } else {
                        // Any other type, such as audio or video, shares no files; the URLs go
                        // into the text after "Files:-", one per line.
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_TEXT, WebServices.College_Name + "\nPost Name:-" + title + "\nDescription:-" + msg + "\nFiles:-" + fList1 + "\nDownload App from this link :- " + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
                        i.setType("text/plain");
                        context.startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Holds the spinner row inflated from the progressbar layout for null entries.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks for the file by its exact name in the document folder when type is "d" and in the
     * image folder for any other type, using WebServices.createFolders for the folder. It tests
     * only that the file exists.
     */
    private boolean checkFile(String fName, String type) {
        File dire;
        if (type.equals("d")) {
            dire = WebServices.createFolders(context, "d");
        } else {
            dire = WebServices.createFolders(context, "i");
        }
        File file = new File(dire + "/" + fName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shares a single file at once, typed by its extension. It also overwrites the uri field.
     */
    public void openDocument(String filePath) {
        File dataFileAddress = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", dataFileAddress);
        } else {
            uri = Uri.parse("file://" + dataFileAddress.getAbsolutePath());
        }

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_STREAM, uri);
        i.putExtra(Intent.EXTRA_TEXT, WebServices.College_Name + "\nPost Name:-" + title + "\nDescription:-" + msg + "\nDownload App from this link :- https://play.google.com/store/apps/details?id=" + context.getPackageName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(dataFileAddress).toString()));
        i.setType(type != null ? type : "*/*");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(i);
    }

    public void addToShareUris(String filePath) {
        File dataFileAddress = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", dataFileAddress));
        } else {
            uris.add(Uri.parse("file://" + dataFileAddress.getAbsolutePath()));
        }
    }


    /**
     * Downloads one URL into the image or document folder, picked by extension, and then hands the
     * saved path to openDocument or addToShareUris depending on docSize. A failed download shows the
     * check-internet toast instead.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Progress dialog for this download only; each task creates its own, so several downloads
         * stack several dialogs.
         */
        private ProgressDialog p;
        /**
         * "s" means share this single file as soon as it is saved; any other value, such as "m",
         * means only add it to uris.
         */
        private String docSize;

        public DownloadFileFromURL(String docSize) {
            this.docSize = docSize;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground. The dialog cannot be cancelled and
            // shows a spinner, so the percentage is carried in its message text.
            p = new ProgressDialog(context);
            p.setMessage("Downloading 0%");
            p.setIndeterminate(false);
            p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            p.setCancelable(false);
            p.show();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            p.setMessage("Downloading " + progress[0] + "%");
        }


        @Override
        protected String doInBackground(String... f_url) {
            int count;
//    Create Folder
            String[] f = f_url[0].split("/");
            // Only .jpg, .png and .gif names in all-lower or all-upper case go to the image
            // folder; every other name, including ".jpeg" or ".Jpg", goes to the document folder.
            String fName = f[f.length - 1];
            File dire;
            if (fName.endsWith(".JPG") || fName.endsWith(".jpg")) {
                dire = WebServices.createFolders(context, "i");
            } else if (fName.endsWith(".png") || fName.endsWith(".PNG")) {
                dire = WebServices.createFolders(context, "i");
            } else if (fName.endsWith(".GIF") || fName.endsWith(".gif")) {
                dire = WebServices.createFolders(context, "i");
            } else {
                dire = WebServices.createFolders(context, "d");
            }

            try {
                System.out.println("Downloading");
                URL url = new URL(f_url[0]);
                // This connection is used only to read the content length; url.openStream() below
                // opens a second connection for the bytes.
                URLConnection conection = url.openConnection();
                conection.connect();

                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // The file is saved under its lower-cased name, e.g. "Notice.PDF" becomes
                // "notice.pdf", and the same lower-cased path is the one deleted on failure and
                // returned on success.
                OutputStream output = new FileOutputStream(dire + "/" + fName.toLowerCase());

                // Copies 1 KB at a time into the file, publishing progress after each chunk.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 does not overflow on large files. Example:
                    // 2,048 bytes read of 8,192 expected gives 25, shown as "Downloading 25%".
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();
            } catch (Exception e) {
                // A failed download leaves no partial file behind and returns null, so
                // onPostExecute shares or queues nothing.
                new File(dire + "/" + fName.toLowerCase()).delete();
                return null;
            }
            // The saved path goes to onPostExecute on the UI thread.
            return dire + "/" + fName.toLowerCase();
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // The dialog is dismissed first, whether the download succeeded or failed.
            p.dismiss();
            if (file_url == null) {
                Toast.makeText(context, context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
            // "s" opens the share at once through openDocument, using the title and msg of the
            // latest share tap; any other value only appends the file to uris, where the
            // Snackbar's Share action picks it up.
            if (docSize.equalsIgnoreCase("s")) {
                openDocument(file_url);

            } else {
                addToShareUris(file_url);

            }
        }

    }
}
