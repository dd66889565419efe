/*
 * Shows hidden photos from a static shared list and lets the user pick several at once. A long
 * press turns on the static MainActivity.lockSafePhotoflag, clears earlier picks, shows
 * SafePhotoFragment's action bar and marks the pressed item. After that, each tap flips an item's
 * selected flag and rebinds it, and every change tells SafePhotoFragment whether all items are now
 * selected. Outside selection mode, a tap opens the photo in a full-screen dialog. The flag, the
 * list and the fragment's bar are all static, so a value set from any screen is seen by every
 * bind.
 */
package creative.photo.video.tool.gallerylock.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.activity.MyApplication;
import creative.photo.video.tool.gallerylock.fragment.SafePhotoFragment;
import creative.photo.video.tool.gallerylock.model.Private;

import java.util.ArrayList;

public class PrivateAdapter extends RecyclerView.Adapter<PrivateAdapter.ViewHolder> {
    /**
     * Static, and each constructor call replaces it with the caller's own list object. The
     * fragment and every instance of this adapter therefore read and mutate the same Private
     * items.
     */
    public static ArrayList<Private> arrayListSelectPath = new ArrayList<>();
    Context context;
    private MyApplication application = new MyApplication();
    LayoutInflater inflater;
    View currentView;

    @Override
    public int getItemCount() {
        return arrayListSelectPath.size();
    }

    public PrivateAdapter(Context context, ArrayList<Private> objects) {
        this.context = context;
        arrayListSelectPath = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Checkboxes appear only in selection mode. Their state comes from each item's selected
        // flag, so any rebind redraws them from the model.
        if (MainActivity.lockSafePhotoflag) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (arrayListSelectPath.get(position).getSelected()) {
                holder.checkIcon.setImageResource(R.drawable.ic_check_on);
            } else {
                holder.checkIcon.setImageResource(R.drawable.ic_check_off);
            }

        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(arrayListSelectPath.get(position).getPrivateImagePath())
                .centerCrop()
                .crossFade()
                .into(holder.iv_PrivateImage);

        // Both listeners capture the position from this bind. notifyItemChanged rebinds the row,
        // which installs fresh listeners with the current position.
        holder.ll_PtivateImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!MainActivity.lockSafePhotoflag) {
                    MainActivity.lockSafePhotoflag = true;
                    // selectall(false) clears old picks and calls notifyDataSetChanged. Every row
                    // then rebinds with its checkbox visible, and only after that is the pressed
                    // item marked.
                    selectall(false);
                    SafePhotoFragment.ll_private.setVisibility(View.VISIBLE);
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
                // In selection mode a tap only flips the flag. The notifyItemChanged that follows
                // rebinds the row, and onBindViewHolder then sets the icon from the new flag.
                if (MainActivity.lockSafePhotoflag) {
                    if (arrayListSelectPath.get(position).getSelected()) {
                        arrayListSelectPath.get(position).setSelected(false);
                        holder.checkIcon.setImageResource(R.drawable.ic_check_on);
                        notifyItemChanged(position);
                    } else {
                        arrayListSelectPath.get(position).setSelected(true);
                        holder.checkIcon.setImageResource(R.drawable.ic_check_off);
                        notifyItemChanged(position);
                    }
                    checkLongPress();
                } else {
                    dialogShowImage(position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentView = inflater.inflate(R.layout.list_item_private,
                parent, false);
        return new ViewHolder(currentView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_PrivateImage;
        public LinearLayout ll_PtivateImage;

        ImageView checkIcon;

        public ViewHolder(View v) {
            super(v);
            iv_PrivateImage = v.findViewById(R.id.iv_PrivateImage);
            ll_PtivateImage = v.findViewById(R.id.ll_PtivateImage);
            checkIcon = v.findViewById(R.id.imageall_lock);
        }

    }

    /**
     * Gives every item the same state and redraws all rows. Long press passes false to clear;
     * passing true selects everything.
     */
    public void selectall(boolean ischeck) {
        for (int i = 0; i < arrayListSelectPath.size(); i++) {
            arrayListSelectPath.get(i).setSelected(ischeck);
        }
        notifyDataSetChanged();
    }

    // An empty list never counts as all selected
    private void checkLongPress() {
        // Stops at the first unselected item. For example, with 3 items where the second is
        // unselected, the loop breaks at index 1 and the fragment is sent false.
        boolean flag = arrayListSelectPath.size() > 0;
        for (int i = 0; i < arrayListSelectPath.size(); i++) {
            if (!arrayListSelectPath.get(i).getSelected()) {
                flag = false;
                break;
            }
        }
        if (flag) {
            SafePhotoFragment.viewSelectIcon(true);
        } else {
            SafePhotoFragment.viewSelectIcon(false);
        }
    }

    /**
     * Builds a new dialog on every tap. The stored path goes through Uri.parse and is decoded
     * synchronously by setImageURI, unlike the Glide load used for the grid.
     */
    private void dialogShowImage(int position) {
        Dialog dialogShowImage = new Dialog(context, R.style.full_screen_dialog);
        dialogShowImage.setContentView(R.layout.show_full_image);
        ImageView iv_image = dialogShowImage.findViewById(R.id.iv_image);
        iv_image.setImageURI(Uri.parse(arrayListSelectPath.get(position).getPrivateImagePath()));
        dialogShowImage.show();
    }
}
