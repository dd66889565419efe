package creative.photo.video.tool.gallerylock.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.fragment.SafeVideoFragment;
import creative.photo.video.tool.gallerylock.model.Private;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PrivateVideoAdapter extends RecyclerView.Adapter<PrivateVideoAdapter.ViewHolder> {
    /**
     * Static, and replaced by each constructor call with the caller's list object. The fragment
     * and every instance of this adapter share the same Private items.
     */
    public static ArrayList<Private> arrayListSelectPath = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    View currentView;

    @Override
    public int getItemCount() {
        return arrayListSelectPath.size();
    }

    public PrivateVideoAdapter(Context context, ArrayList<Private> objects) {
        this.context = context;
        arrayListSelectPath = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Checkbox visibility follows the static selection-mode flag, and its icon follows the
        // item's selected flag, so every rebind redraws it from the model.
        if (MainActivity.lockSafeVideoflag){
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (arrayListSelectPath.get(position).getSelected()){
                holder.checkIcon.setImageResource(R.drawable.ic_check_on);
            }else {
                holder.checkIcon.setImageResource(R.drawable.ic_check_off);
            }

        }else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(arrayListSelectPath.get(position).getPrivateImagePath())
                .centerCrop()
                .crossFade()
                .into(holder.iv_PrivateImage);

        // The listener keeps the position from this bind. notifyItemChanged rebinds the row and
        // replaces the listener with one holding the current position.
        holder.ll_PtivateImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!MainActivity.lockSafeVideoflag) {
                    MainActivity.lockSafeVideoflag=true;
                    // Clears all earlier picks and redraws every row with checkboxes showing, then
                    // marks only the pressed item.
                    selectall(false);
                    SafeVideoFragment.ll_private.setVisibility(View.VISIBLE);
                    arrayListSelectPath.get(position).setSelected(true);
                    notifyItemChanged(position);
                    checkLongPress();
                }
                // Consumed, so the release does not click the pressed item back off.
                return true;
            }
        });


        holder.ll_PtivateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the item's flag. The following notifyItemChanged rebinds the row, so the
                // icon ends up matching the new flag.
                if (MainActivity.lockSafeVideoflag){
                    if (arrayListSelectPath.get(position).getSelected()){
                        arrayListSelectPath.get(position).setSelected(false);
                        holder.checkIcon.setImageResource(R.drawable.ic_check_on);
                        notifyItemChanged(position);
                    }else {
                        arrayListSelectPath.get(position).setSelected(true);
                        holder.checkIcon.setImageResource(R.drawable.ic_check_off);
                        notifyItemChanged(position);
                    }
                    checkLongPress();
                }else {
                    // Allow passing a file:// URI to the video player on API 24+
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    Log.i("rr", "Videoclick: "+arrayListSelectPath.get(position).getPrivateImagePath());
                    i.setDataAndType(Uri.fromFile(new File(arrayListSelectPath.get(position).getPrivateImagePath())), "video/*");
                    context.startActivity(i);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentView = inflater.inflate(R.layout.list_item_private1,
                parent, false);
        return new ViewHolder(currentView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_PrivateImage, iv_CheckedPrivate;
        public LinearLayout ll_PtivateImage;
        ImageView checkIcon;

        public ViewHolder(View v) {
            super(v);
            iv_PrivateImage = v.findViewById(R.id.iv_PrivateImage);
            iv_CheckedPrivate = v.findViewById(R.id.iv_CheckedPrivate);
            ll_PtivateImage = v.findViewById(R.id.ll_PtivateImage);
            checkIcon=v.findViewById(R.id.imageall_lock);
        }

    }

    /**
     * Applies one state to every item and redraws all rows; long press uses false to clear earlier
     * picks.
     */
    public void selectall(boolean ischeck) {
        for (int i = 0; i < arrayListSelectPath.size(); i++) {
            arrayListSelectPath.get(i).setSelected(ischeck);
        }
        notifyDataSetChanged();
    }

    // An empty list never counts as all selected
    private void checkLongPress() {
        // Breaks at the first unselected item. With 4 items where only the last is unselected, the
        // loop reaches index 3 and sends false.
        boolean flag = arrayListSelectPath.size() > 0;
        for (int i = 0; i < arrayListSelectPath.size(); i++) {
            if (!arrayListSelectPath.get(i).getSelected()) {
                flag = false;
                break;
            }
        }
        if (flag) {
            SafeVideoFragment.viewSelectIcon(true);
        } else {
            SafeVideoFragment.viewSelectIcon(false);
        }
    }
}
