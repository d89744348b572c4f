/*
 * Binds a list of user search results to rows of a ListView, loads their avatars lazily, requests
 * more pages while scrolling and sends say-hi requests. getView fills the text fields, shows a
 * cached avatar or a placeholder, and tags each avatar view with its URL. When scrolling stops,
 * loadBitmaps starts a BitmapWorkerTask for each visible row whose avatar is not in the memory
 * cache. Each task reads a disk copy or downloads the image, puts it in the memory cache and finds
 * the row again by its tag. Reaching the last row asks the fragment for the next page, and
 * refreshData appends that page and allows the next request.
 */
package com.lorsanor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsanor.MyProfile;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.service.MsgService;
import com.lorsanor.ui.fragment.SearchFragment;
import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.Global;
import com.lorsanor.utils.Logger;
import com.lorsanor.utils.MD5;
import com.lorsanor.utils.Place;
import com.zenravik.qiyuan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchAdapter extends CustBaseAdapter implements AbsListView.OnScrollListener {

	private static final String TAG = "SearchAdapter";

	private SearchFragment mFragment;

	private Context mContext;
	private ListView mListView;
	private List<UserInfo> mData;
	private View mFooter;
	private Handler handler;

	/**
	 * False while a page query started by onScroll is outstanding; refreshData sets it back to
	 * true, which lets the next page be requested.
	 */
	private boolean loadFinish = true;

	/**
	 * Makes the first onScroll that reports visible rows load their avatars, because no idle
	 * scroll state has happened yet; setFirstEnter can re-arm it.
	 */
	private boolean isFirstEnter = true;

	/**
	 * Last visible range reported by onScroll, read when scrolling goes idle.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * Avatar tasks still running, kept so cancelAllTasks can stop them when scrolling resumes.
	 */
	private Set<BitmapWorkerTask> taskCollection;

	public SearchAdapter(SearchFragment fragment, ListView listView,
			List<UserInfo> obj, View footer, Handler handler) {
			super();
			this.mFragment = fragment;
			this.mContext = fragment.getActivity();
			this.mListView = listView;
			this.mData = obj;
			this.mFooter = footer;
			this.handler = handler;

			this.loadFinish = true;

			if (taskCollection == null) {
				taskCollection = new HashSet<BitmapWorkerTask>();
			}

			// Use 1/8 of the available app memory to cache avatars
			if(mMemoryCache == null){
				final int maxMemory = (int) Runtime.getRuntime().maxMemory();
				// The limit is in bytes: a 64 MB heap limit gives an 8 MB cache.
				final int cacheSize = maxMemory / 8;
				mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
					    // Counts each entry by its pixel bytes so the limit applies to memory, not
					    // entry count; a 100x100 ARGB_8888 bitmap has 400 row bytes times 100
					    // rows, which is 40000.
					    return bitmap.getRowBytes() * bitmap.getHeight();
					}
	
				};
			}
			// Avatar downloads and paging are both driven from the scroll callbacks, so without
			// this only cached avatars or placeholders appear.
			mListView.setOnScrollListener(this);
    }
	
	public void setFirstEnter(boolean isFirst){
		this.isFirstEnter = isFirst;
	}

	/**
	 * Appends the page to the current list, which mutates the list given to the constructor, or
	 * adopts obj when there is none. A null page means no more results, so the footer is removed
	 * instead of refreshing. In both cases loadFinish is reset so onScroll may ask again.
	 */
	public void refreshData(List<UserInfo> obj) {
		boolean change = false;

		if (mData == null) {
			if (obj != null) {
				mData = obj;
				change = true;
			}
		} else {
			if (obj != null) {
				mData.addAll(obj);
				change = true;
			}
		}
		loadFinish = true;
		if (change) {
			notifyDataSetChanged();
		} else {
			mListView.removeFooterView(mFooter);
		}
	}

    @Override
	public int getCount() {
		int c = 0;
		if (mData != null) {
			c = mData.size();
		}
		return c;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DataWrapper wrapper;
		ImageView imgAvatar;

		// Row views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_search, parent, false);

			imgAvatar = (ImageView) convertView.findViewById(R.id.search_img_avatar);
			TextView tvNickname = (TextView) convertView.findViewById(R.id.search_tv_nickname);
			TextView tvInfo1 = (TextView) convertView.findViewById(R.id.search_tv_info1);
			TextView tvInfo2 = (TextView) convertView.findViewById(R.id.search_tv_info2);
			Button btnHello = (Button) convertView.findViewById(R.id.search_btn_hello);
			
			wrapper = new DataWrapper(imgAvatar, tvNickname, tvInfo1, tvInfo2, btnHello);
			convertView.setTag(wrapper);
		} else {
			wrapper = (DataWrapper) convertView.getTag();
			imgAvatar = wrapper.imgAvatar;
		}

		final UserInfo item = getItem(position);
		
		String url = item.getAvatar();
		
		
		if(imgAvatar != null){
			// The URL tag lets loadBitmaps and the download tasks find the row now showing this
			// user; a recycled row is retagged, so a late download for its old user no longer
			// finds it.
			imgAvatar.setTag(url);
		}
		
		// Only shows a cached bitmap or the placeholder; downloads start from loadBitmaps.
		setImageView(url, wrapper.imgAvatar);
        
        
		String nickname = item.getNickname();
		// An empty nickname gets a fallback label chosen by the viewer's own profile sex, one
		// label for 0 and the other for any other value; with no profile the nickname stays empty.
		if(TextUtils.isEmpty(nickname)) {
			UserInfo profile = MyProfile.getProfile(mContext);
			if(profile != null) {
				int sex = profile.getSex();
				if(sex == 0) {
					nickname = "男嘉宾";
				} else {
					nickname = "女嘉宾";
				}
			}
			
		}
		wrapper.tvNickname.setText(nickname);

        String location = Place.locationMap.get(item.getProvince());
		wrapper.tvInfo1.setText(location + " " + item.getAge() + "岁" + " " + item.getHeight() + "cm");
		
		int marriage = item.getMarriage();
		int income = item.getIncome();
		// Out-of-range codes are clamped to 1 before lookup, so marriage 5 and income 7 both
		// become 1; codes missing from the maps get the fallback label below.
		if(marriage > 3) marriage = 1;
		if(income > 5) income = 1;
		
		String mStr = Constant.marriageMap.get(marriage);
		String iStr = Constant.incomeMap.get(income);
		
		if(TextUtils.isEmpty(mStr)) mStr = "保密";
		if(TextUtils.isEmpty(iStr)) iStr = "保密";
		
		wrapper.tvInfo2.setText(mStr + " " + iStr);
		
		wrapper.btnHello.setText(R.string.say_hello);
		
		// A new listener is set on every bind so a recycled button acts for the user now in its
		// row.
		wrapper.btnHello.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sayHi(item.getUserId());
            }
        });
		
		return convertView;
	}
	
	/**
	 * The id is added to the shared set before the request thread starts, so further taps show the
	 * toast while the request runs; the set is not rolled back here if the request fails.
	 */
	private void sayHi(int contactId) {
		// already say hi
		if(MyProfile.getSayHies().contains(contactId)){
            
            CommonUtils.toast(mContext, mContext.getResources().getString(R.string.have_been_say_hi));
            
		} else {
		    MyProfile.getSayHies().add(contactId);
			new SayHiThread(contactId).start();
		}
		
	}

	/**
	 * Placeholder follows the viewer's profile: male avatar when a profile exists and its sex is
	 * not 1, otherwise female.
	 */
	private void setImageView(String imageUrl, ImageView imageView) {
        Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
        if(bitmap != null) {
            imageView.setImageBitmap(bitmap);
            
        } else {
            UserInfo u = MyProfile.getProfile(mContext);
            if(u != null && u.getSex() != 1) imageView.setImageResource(R.drawable.av_male);
            else imageView.setImageResource(R.drawable.av_female);
        }
	}

    final class DataWrapper{
		
		public ImageView imgAvatar;
		public TextView tvNickname;
		public TextView tvInfo1;
		public TextView tvInfo2;
		public Button btnHello;
		
		
		public DataWrapper(ImageView imgAvatar, TextView tvNickname,
				TextView tvInfo1, TextView tvInfo2, Button btnHello) {
			super();
			this.imgAvatar = imgAvatar;
			this.tvNickname = tvNickname;
			this.tvInfo1 = tvInfo1;
			this.tvInfo2 = tvInfo2;
			this.btnHello = btnHello;
		}
		
	}
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle loads the last reported range; any other state cancels pending downloads so a fling
        // does not queue tasks for rows that scroll past.
        if(scrollState == SCROLL_STATE_IDLE){
            loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
        } else {
            cancelAllTasks();
        }
            
    }
    
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, 
            int visibleItemCount, int totalItemCount) {
        
        this.mFirstVisibleItem = firstVisibleItem;
        this.mVisibleItemCount = visibleItemCount;
        
        if(isFirstEnter && visibleItemCount > 0){
            loadBitmaps(firstVisibleItem, visibleItemCount);
            isFirstEnter = false;
        }
        
        // With 20 rows and last visible position 19, 19+1 equals 20 and the end is reached; a new
        // page is requested only if none is outstanding and the fragment reports a next page,
        // otherwise the footer is removed.
        int lastItemid = mListView.getLastVisiblePosition();
               
        if( (totalItemCount > 0) && (lastItemid+1 == totalItemCount)){
        
            if(loadFinish && mFragment.nextPage){
                mListView.addFooterView(mFooter);
                
                loadFinish = false;
                mFragment.firstQuery = false;
                mFragment.query(false);
                
            } else {
                mListView.removeFooterView(mFooter);
            }
        }
        
    }
    
    /**
     * The loop stops at the range end or the list end: first 15, count 8 and size 20 visit rows 15
     * to 19. Cached avatars go straight into the tagged view; any exception is printed and ends
     * the loop.
     */
    private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
        try {
            int len = mData.size();
            for (int i = firstVisibleItem; 
                    i < firstVisibleItem + visibleItemCount && i <= len - 1;
                    i++) {
                
                UserInfo item  = mData.get(i);
                
                if (item == null) continue;

                String imageUrl = item.getAvatar();
                Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
                if (bitmap == null) {
                    BitmapWorkerTask task = new BitmapWorkerTask();
                    taskCollection.add(task);
                    task.execute(imageUrl);
                } else {
                    ImageView imageView = (ImageView) mListView.findViewWithTag(imageUrl);
                    if (imageView != null && bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void cancelAllTasks() {
        if (taskCollection != null) {
            for (BitmapWorkerTask task : taskCollection) {
                // With cancel(false) a running download still finishes and still fills the memory
                // cache, but its onPostExecute does not run.
                task.cancel(false);
            }
            // A cancelled task never reaches onPostExecute, which would remove it.
            taskCollection.clear();
        }
    }
    
    /**
     * The first pass reads only the bounds; the second decodes at full size because no sample size
     * is set. A file that cannot be decoded gives null.
     */
    public static Bitmap decodeSampledBitmapFromResource(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        options.inJustDecodeBounds = false;
        
        return BitmapFactory.decodeFile(pathName, options);
        
    }

    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        private String imageUrl;

        @Override
        protected Bitmap doInBackground(String... params) {
            // Kept for onPostExecute, which finds the row by this tag; if the row now shows
            // another user, nothing is found and the bitmap is only cached.
            imageUrl = params[0];
            Bitmap bitmap = null;
            try {
                bitmap = downloadBitmap(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                addBitmapToMemoryCache(params[0], bitmap);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ImageView imageView = (ImageView) mListView.findViewWithTag(imageUrl);
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            taskCollection.remove(this);
        }

        private Bitmap downloadBitmap(String imageUrl) throws MalformedURLException, IOException {
            
            Bitmap bitmap = null;
            
            // The disk name is the URL's MD5 plus the text from its last dot, so ".../b.jpg"
            // becomes the hash followed by ".jpg". A URL with no dot makes substring throw, which
            // doInBackground catches, giving no bitmap.
            File localFile = new File(Global.getInstance(mContext).getCache(), MD5.getMD5(imageUrl)
                    + imageUrl.substring(imageUrl.lastIndexOf(".")));
            
            String path = localFile.getPath();
            
            if(localFile.exists()) {
                bitmap = decodeSampledBitmapFromResource(path);
            } else {
                bitmap = downloadBitmap(imageUrl, localFile, path);
            }
            
            // cached file could not be decoded: fetch it again
            if(bitmap == null){
                bitmap = downloadBitmap(imageUrl, localFile, path);
            }
            
            return bitmap;
        }
        
        private Bitmap downloadBitmap(String imageUrl, File localFile, String path) throws MalformedURLException, IOException{
            
            Bitmap bitmap = null;
            
            // Only a 200 response writes the file; any other code returns null, and the caller
            // then tries once more.
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Both streams close before decoding, so the file is complete when it is read
                // back.
                try (FileOutputStream outStream = new FileOutputStream(localFile);
                        InputStream inputStream = conn.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                } finally {
                    conn.disconnect();
                }
                bitmap = decodeSampledBitmapFromResource(path);
            }
            
            return bitmap;
        }
        
    }
	
	class SayHiThread extends Thread {
		
		private int contactId;
		
		public SayHiThread(int contactId) {
			super();
			this.contactId = contactId;
		}

		@Override
		public void run() {
			super.run();
			try {
				MsgService msgService = new MsgService(mContext);
				// The request runs on this thread, not the UI thread, and its result reaches the
				// UI only through the handler.
				Boolean b = msgService.sayHi(contactId);
				// The Boolean result goes to the fragment's handler with the contact id. An exception
				// is logged and sent as false.
				Message msg = handler.obtainMessage(SearchFragment.MSG_SAY_HI, contactId, 0, b);
				handler.sendMessage(msg);
			} catch (Exception e) {
				Logger.e(TAG, "say hi failed.", e);
				handler.sendMessage(handler.obtainMessage(SearchFragment.MSG_SAY_HI, contactId, 0, false));
			}
		}
		
	}

	/**
	 * Returns null when there is no data; an out-of-range position makes the list throw.
	 */
	@Override
	public UserInfo getItem(int position) {
        UserInfo item = null;
        if(mData != null){
            item = mData.get(position);
        }
		return item;
	}
	
}
