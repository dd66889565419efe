/*
 * Lists videos with thumbnail, file name, size and duration, and supports multi-select. A long
 * press turns on MainActivity.lockVideoflag, clears all checks, shows VideoFragment's bar and
 * checks the pressed item. In that mode taps toggle each GalleryData check, and VideoFragment is
 * told whether every item is checked. Outside selection mode, a tap on a video whose shown size is
 * not "0.0 MB" copies its name, path and duration into Globals and then calls the VideoListner, so
 * the listener can read those fields.
 */
package creative.photo.video.tool.gallerylock.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import creative.photo.video.tool.gallerylock.Global.Globals;
import creative.photo.video.tool.gallerylock.Global.TimeUtils;
import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.activity.MyApplication;
import creative.photo.video.tool.gallerylock.fragment.VideoFragment;
import creative.photo.video.tool.gallerylock.model.GalleryData;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    public ArrayList<GalleryData> galleryDataArrayList = new ArrayList<>();
    Context context;
    VideoListner listener;
    File currentFile;
    public static boolean longflag = false;
    private MyApplication application = new MyApplication();


    public VideoListAdapter(Context context, ArrayList<GalleryData> objects, VideoListner listner) {
        this.context = context;
        galleryDataArrayList = objects;
        listener = listner;
    }

    @Override
    public int getItemCount() {
        return galleryDataArrayList.size();
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The checkbox shows only in selection mode, and its icon mirrors the item's check flag on
        // every bind.
        if (MainActivity.lockVideoflag){
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (galleryDataArrayList.get(position).getCheck()){
                holder.checkIcon.setImageResource(R.drawable.ic_check_on);
            }else {
                holder.checkIcon.setImageResource(R.drawable.ic_check_off);
            }
        }else{
            holder.checkIcon.setVisibility(View.GONE);
        }

        // The thumbnail comes from thumbnailPath, and Glide shows video_thumb until it loads.
        File imgFile = new File(galleryDataArrayList.get(position).thumbnailPath);
        BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        Glide.with(context)
                .load(imgFile.getAbsoluteFile())
                .placeholder(R.drawable.video_thumb)
                .centerCrop()
                .into(holder.thumbnail);

        // A field, so after binding it holds only the most recently bound row's file. Values the
        // click listener needs are copied into final locals first.
        currentFile = new File(galleryDataArrayList.get(position).path);

        Log.i("rrb", "onBindViewHolder: "+currentFile.getName());

        holder.fileName.setText(currentFile.getName());
        // Captured by the click listener, so the validity check at tap time uses the size computed
        // at bind time.
        final String size = converToMB(currentFile);
        holder.sizeView.setText(size);

        String time = "";
        // Duration is held as a string of an integer and passed to TimeUtils for display; a null
        // duration shows empty text.
        if (galleryDataArrayList.get(position).duration != null) {
            int dur = Integer.parseInt(galleryDataArrayList.get(position).duration);
            time = TimeUtils.toFormattedTime(dur);
        }
        holder.durationView.setText(time);
        holder.position = position;

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.lockVideoflag){
                    if (galleryDataArrayList.get(position).getCheck()){
                        galleryDataArrayList.get(position).setCheck(false);
                        holder.checkIcon.setImageResource(R.drawable.ic_check_on);
                        notifyItemChanged(position);
                    }else {
                        galleryDataArrayList.get(position).setCheck(true);
                        holder.checkIcon.setImageResource(R.drawable.ic_check_off);
                        notifyItemChanged(position);
                    }
                    checkLongPress();
                }else {
                    // Rejects files whose size rounds to 0.00 MB. That covers files under 5243
                    // bytes and any path where File.length() returns 0, such as a missing file.
                    if(!size.equals("0.0 MB")){
                        String path = galleryDataArrayList.get(position).getPath();
                        // Takes the text after the last slash, so "/sdcard/DCIM/a.mp4" gives
                        // "a.mp4". A path with no slash gives -1 + 1 = 0, which keeps the whole
                        // string.
                        String file_name=path.substring(path.lastIndexOf("/")+1);
                        String duration=galleryDataArrayList.get(position).getDuration();
                        Globals.video_name=file_name;
                        Globals.video_path=path;
                        Globals.video_duration=duration;

                        // Globals are filled before this call, so the listener can read the tapped
                        // video's name, path and duration.
                        listener.Videoclick(position);
                    }else{
                        Toast.makeText(context,"Please, Select Valid Video!",Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (!MainActivity.lockVideoflag) {
                    MainActivity.lockVideoflag=true;
                    // Clears earlier checks and rebinds every row with checkboxes visible before
                    // the pressed item is checked.
                    selectall(false);
                    VideoFragment.ll_private.setVisibility(View.VISIBLE);
                    galleryDataArrayList.get(position).setCheck(true);
                    notifyItemChanged(position);
                    checkLongPress();
                }
                // Consumed, so the release does not click the pressed item back off.
                return true;
            }
        });


    }

    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new VideoListAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        ImageView thumbnail;
        TextView fileName;
        TextView durationView;
        TextView sizeView;
        int position;
        ImageView checkIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemofvideo);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbImage);
            fileName = (TextView) itemView.findViewById(R.id.filename);
            fileName.setSelected(true);
            durationView = (TextView) itemView.findViewById(R.id.fileduration);
            durationView.setSelected(true);
            sizeView = (TextView) itemView.findViewById(R.id.filesize);
            sizeView.setSelected(true);
            checkIcon=itemView.findViewById(R.id.image_check);
        }
    }

    /**
     * Converts bytes to MB rounded to two places and keeps Java's double formatting. For example,
     * 1,234,567 bytes is 1.17737 MB; times 100 that is 117.737, which rounds to 118, and dividing
     * by 100.0 gives "1.18 MB". Exactly 1,572,864 bytes gives "1.5 MB".
     */
    private String converToMB(File currentFile) {
        double size = (double) currentFile.length() / 1024 / 1024;
        double twoDecimal = Math.round(size * 100) / 100.0d;

        return twoDecimal + " MB";
    }

    public void selectall(boolean ischeck){
        for (int i=0;i<galleryDataArrayList.size();i++){
            galleryDataArrayList.get(i).setCheck(ischeck);
        }
        notifyDataSetChanged();
    }

    // An empty list never counts as all selected
    private void checkLongPress() {
        // Stops at the first unchecked item and tells VideoFragment true only when every row is
        // checked.
        boolean flag = galleryDataArrayList.size() > 0;
        for (int i = 0; i < galleryDataArrayList.size(); i++) {
            if (!galleryDataArrayList.get(i).getCheck()) {
                flag = false;
                break;
            }
        }
        if (flag) {
            VideoFragment.viewSelectIcon(true);
        } else {
            VideoFragment.viewSelectIcon(false);
        }
    }

    /**
     * Called on a tap outside selection mode for a video with a nonzero shown size, after the
     * Globals video fields are set.
     */
    public interface VideoListner{
        public void Videoclick(int position);
    }
}
