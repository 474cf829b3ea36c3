package com.garsanix.dynamicButtonsfullPro2;

import BusinessObjects.Pack;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one pack's zip into the backup folder while the row's bar shows the percentage, then
 * installs it through ControllerMultimedia.InstallPack while the bar spins. The row then shows
 * Installed, and the pack becomes the store's last installed pack.
 */
public class PackDownloadTask extends AsyncTask<String, Integer, Boolean> {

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
		File zip = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.DynamicButtonsBkp/" + pack.getPackName() + ".zip");
		try
		{
			zip.getParentFile().mkdirs();
			URLConnection connection = new URL(urls[0]).openConnection();
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(zip);
			byte[] buffer = new byte[8192];
			long done = 0;
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
				done += read;
				if (length > 0)
					publishProgress((int) (done * 100 / length));
			}
			in.close();
			out.close();
		}
		catch (Exception e)
		{
			zip.delete();
			return false;
		}

		// -1 switches the bar to the installing state.
		publishProgress(-1);
		boolean installed = ControllerMultimedia.getInstancia(context).InstallPack(pack.getPackName(), zip.getAbsolutePath());
		zip.delete();
		return installed;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values[0] < 0)
		{
			packStore.setInstalling(bar);
		}
		else
		{
			bar.setIndeterminate(false);
			bar.setProgress(values[0]);
		}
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
