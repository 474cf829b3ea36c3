/*
 * Holds one pack list row's Pack, its views, its thumbnail bitmap and its PackDownloadTask in
 * public fields, so code that binds or updates the row can reach them all from one object.
 */
package BusinessObjects;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsanix.dynamicButtonsfullPro2.PackDownloadTask;

public class PackItemViewHolder {
	public Pack pack;
	public TextView lblPackName;
	public TextView priceTagTxtView;
	public Bitmap thumbImgBitmap;
	public ImageView packImage;
	public View packItemView;
	public ProgressBar dlProgressBar;
	public TextView actionButton;
	
	public PackDownloadTask downloaderWorker;
	
}
