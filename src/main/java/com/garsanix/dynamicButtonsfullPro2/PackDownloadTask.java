package com.garsanix.dynamicButtonsfullPro2;

import BusinessObjects.Pack;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

/**
 * Downloads one pack's zip into the backup folder (ControllerMultimedia.DownloadFile) while the
 * row's bar spins, then installs it through ControllerMultimedia.InstallPack. The row then shows
 * Installed, and the pack becomes the store's last installed pack.
 */
public class PackDownloadTask extends AsyncTask<String, Void, Boolean> {

	private Pack pack;
	private ProgressBar bar;
	private Context context;
	private PackStore packStore;

	public PackDownloadTask(Pack pack, ProgressBar bar, Context context, PackStore packStore)
	{
		this.pack = pack;
		this.bar = bar;
		this.context = context;
		this.packStore = packStore;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		String zip = ControllerMultimedia.getInstancia(context).DownloadFile(urls[0], pack.getPackName() + ".zip", null);
		if (zip == null)
			return false;

		publishProgress();
		boolean installed = ControllerMultimedia.getInstancia(context).InstallPack(pack.getPackName(), zip);
		new File(zip).delete();
		return installed;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		packStore.setInstalling(bar);
	}

	@Override
	protected void onPostExecute(Boolean installed) {
		bar.setVisibility(View.GONE);
		packStore.listAdapter.packsBeingInstalled.remove(pack.getPackName());

		if (installed)
			packStore.setLastPackInstalled(pack.getPackName());
		else
			Toast.makeText(context, "Failed to download " + pack.getPackName() + ", please try again.", Toast.LENGTH_LONG).show();

		packStore.listAdapter.notifyDataSetChanged();
	}
}
