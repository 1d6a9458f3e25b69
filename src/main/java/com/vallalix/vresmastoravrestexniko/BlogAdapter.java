/*
 * Shows blog posts as non-clickable rows built from three parallel lists indexed by position.
 * getCount reads the title list, so the date and content lists must be at least as long. For each
 * row, the first img source in the post's HTML is fetched by a DownloadPicture task, and the text
 * is shown as HTML with img tags stripped. The row's tag holds its current position, which the
 * task checks before it sets the picture.
 */
package com.vallalix.vresmastoravrestexniko;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

public class BlogAdapter extends BaseAdapter {
	Context mContext;
	
	private ArrayList<String> mTxtTitle = new ArrayList<String>();
	private ArrayList<String> mTxtDate = new ArrayList<String>();
	private ArrayList<String> mTxtContent = new ArrayList<String>();

	public BlogAdapter(Context context, ArrayList<String> txtTitles, ArrayList<String> txtDates, ArrayList<String> txtContent) {
		super();
		this.mContext = context;
		this.mTxtTitle = txtTitles;
		this.mTxtDate = txtDates;
		this.mTxtContent = txtContent;
	}

	@Override
	public boolean isEnabled(int i) {
		// Every row is disabled, so taps on posts do nothing.
		return false;
	}

	@Override
	public int getCount() {
		return mTxtTitle.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.blog_post, null);			
		}
		TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        textTitle.setText(mTxtTitle.get(position));
        
        TextView textDate = (TextView) view.findViewById(R.id.text_date);
        textDate.setText(mTxtDate.get(position));
		
        TextView textContent = (TextView) view.findViewById(R.id.text_content);
		textContent.setText(Html.fromHtml(mTxtContent.get(position)));
	    
	    // A post with an img tag gets its picture fetched in the background. Without one, the
	    // launcher icon is shown. The row's tag says which post it shows now, since a recycled row
	    // may have a download for an earlier post still running.
	    view.setTag(position);
		ImageView image = (ImageView) view.findViewById(R.id.image);
	    if (!(getImageFromFeed(mTxtContent.get(position)).equals(""))) {
	    	// Clearing the image first keeps a recycled row from showing the previous post's
	    	// picture while the download runs.
	    	image.setImageDrawable(null);
	    	// Any "localhost" text in the source URL is replaced with a fixed host before the
	    	// download starts.
	    	new DownloadPicture(view, position).execute(getImageFromFeed(mTxtContent.get(position)).replace("localhost", "192.168.1.103"));
	    } else {
	    	image.setImageResource(R.drawable.ic_launcher);
			textContent.setText("");
		}
	    
		// The final text is the content with img tags removed, so picture markup never shows as
		// text.
		textContent.setText(Html.fromHtml(removeImageFromFeed(mTxtContent.get(position))));
		
	    
		return view;
	}
	
	static String getImageFromFeed(String feed) {
		// Group 1 captures the quoted src value, so for "<p>Hi</p><IMG alt='x'
		// src=\"pics/a.jpg\">" the method returns "pics/a.jpg". Matching is case-insensitive, and
		// DOTALL lets a tag span lines.
		String regularExpression="<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";

		Pattern pattern = Pattern.compile(regularExpression,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		  
		Matcher match=pattern.matcher(feed);

		while(match.find()) return match.group(1);
		
		return "";
	}
	
	static String removeImageFromFeed(String string) {
		// Drops opening and closing img tags along with their attributes, e.g. "a<img src='x'>b"
		// becomes "ab".
		return string.replaceAll("[<](/)?img[^>]*[>]","");
	}

	private class DownloadPicture extends AsyncTask<String, Void, Bitmap>{
		private View mView;
		/**
		 * The position this task started for, compared with the row's tag when the picture
		 * arrives.
		 */
		private int mPosition;
		private ImageView user_picture;
		
		
		DownloadPicture(View view, int position) {
			mView = view;
			mPosition = position;
		}
		
		@Override
		protected Bitmap doInBackground(String... arg0) {
			URL url_value = null;
			try {
				// The base name goes through Uri.encode, so spaces and non-ASCII characters become
				// percent escapes, e.g. "my pic" becomes "my%20pic"; the path and extension stay
				// as given.
				url_value = new URL(FilenameUtils.getPath(arg0[0]) + Uri.encode(FilenameUtils.getBaseName(arg0[0])) + "." + FilenameUtils.getExtension(arg0[0]));
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			Bitmap bitmap_value = null;
			if (url_value != null) {
				try {
					InputStream is = url_value.openConnection().getInputStream();
					try {
						bitmap_value = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
				} catch (IOException e) {
					// A bad URL or an I/O failure leaves the bitmap null, and decodeStream also
					// returns null for data it cannot decode.
					e.printStackTrace();
				}
			}
			return bitmap_value;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// If the row has since been reused for another position, the result is dropped;
			// otherwise a null bitmap clears the image.
			if (!mView.getTag().equals(mPosition))
				return;
			user_picture = (ImageView) mView.findViewById(R.id.image);
			user_picture.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * These return the lists the adapter itself reads, not copies.
	 */
	public ArrayList<String> getTitles() {
		return mTxtTitle;
	}
	
	public ArrayList<String> getDates() {
		return mTxtDate;
	}
	
	public ArrayList<String> getContent() {
		return mTxtContent;
	}
}
