/*
 * Shows wallpaper thumbnails from a list of drawable resource ids and marks the one whose position
 * is saved under "wallpaper_position" in the "MyPref" preferences. Tapping a thumbnail asks for
 * confirmation. Choosing Yes saves that position and rebinds every row so the done overlay moves
 * to it. With nothing saved, the default of 0 marks the first wallpaper.
 */
package creative.photo.video.tool.gallerylock.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import creative.photo.video.tool.gallerylock.R;

import java.util.ArrayList;
import java.util.List;

public class NewWallPaperListAdapter extends RecyclerView.Adapter<NewWallPaperListAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference, so AddItem and addAll also change that list.
     */
    private ArrayList<Integer> data = new ArrayList<>();
    private LayoutInflater infalter;
    private Context mContext ;
    ProgressDialog progressDialog = null;
    /**
     * Writes to the same "MyPref" file that prefs reads; apply updates the in-memory values at
     * once, so the rebind that follows sees the new position.
     */
    private final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;

    public NewWallPaperListAdapter(Activity context, ArrayList<Integer> data) {
        this.data = data;
        this.mContext = context;
        this.prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.editor = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
    }

    /**
     * Appends one resource id and rebinds every row.
     */
    public void AddItem(Integer item) {
        try {
            data.add(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }
    /**
     * Replaces the contents. If list is null, the data has already been cleared when the exception
     * is caught, so the adapter ends up empty.
     */
    public void addAll(List<Integer> list) {
        try {
            data.clear();
            data.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Positions are compared, not resource ids, so reordering data would mark a different
        // wallpaper.
        if(position == prefs.getInt("wallpaper_position",0))
            holder.doneLayout.setVisibility(View.VISIBLE);
        else
            holder.doneLayout.setVisibility(View.GONE);

        // Each entry is used directly as a drawable resource id.
        holder.wallpaper.setImageResource(data.get(position));
        holder.wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("Are you sure!! Do you want to set this wallpaper as a background??");
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Saves the adapter position captured at bind time.
                                    editor.putInt("wallpaper_position",position);
                                    editor.apply();
                                    // Every row is rebound so the old overlay hides and the new
                                    // one shows.
                                    notifyDataSetChanged();
                                }
                            });

                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // No saves nothing; because the dialog is cancelable, back or
                                    // an outside tap also closes it without saving.
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_newwallpaper, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView wallpaper,doneIcon;
        RelativeLayout doneLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            wallpaper = itemView.findViewById(R.id.ivWallpaper);
            doneIcon = itemView.findViewById(R.id.ivDone);
            doneLayout = itemView.findViewById(R.id.layDone);
        }
    }
}
