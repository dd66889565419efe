/*
 * Click callback that receives only the clicked view; its type parameter is not used by the
 * method.
 */
package creative.photo.video.tool.gallerylock.util;

import android.view.View;

public interface OnItemClickListner<T> {
    void onItemClick(View v);
}
