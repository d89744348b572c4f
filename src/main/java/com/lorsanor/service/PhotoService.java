/*
 * Passes album requests straight to PhotoNet with the stored context; the self flag is forwarded
 * unchanged.
 */
package com.lorsanor.service;

import android.content.Context;

import com.lorsanor.domain.Photo;
import com.lorsanor.net.PhotoNet;

import java.util.List;

public class PhotoService {
	private Context context;

	public PhotoService(Context context) {
		this.context = context;
	}

	public List<Photo> getAlbum(int userId, int self) {
		return PhotoNet.getAlbum(context, userId, self);
	}
}
