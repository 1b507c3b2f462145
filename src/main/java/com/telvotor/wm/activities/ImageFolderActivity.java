/*
 * Lets the user browse device images grouped by folder and pick images across several folders,
 * returning the accumulated paths as "select_result". innitData sets up the grid and starts a
 * loader that queries MediaStore for external images, newest first. onLoadFinished groups readable
 * jpg and png files by parent directory into mResultFolder, the list behind the adapter. Tapping a
 * folder opens a multi-select picker, and its result is merged into hasSelects. The back key or
 * the top back button returns hasSelects through completeTask, and a picker result flagged
 * isCompleted returns it at once.
 */
package com.telvotor.wm.activities;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.adapters.ImageFolderAdapter;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.widget.multiSelectImage.Folder;
import com.telvotor.wm.widget.multiSelectImage.Image;
import com.telvotor.wm.widget.multiSelectImage.ImageConfig;
import com.telvotor.wm.widget.multiSelectImage.PhotoPickerIntent;
import com.telvotor.wm.widget.multiSelectImage.SelectModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 相册选取 ImageFolderActivity
 */
public class ImageFolderActivity extends BaseActivity {

	ImageFolderAdapter imageFolderAdapter;
	@BindView(R.id.gridview)
	GridView gridView;
	/**
	 * Upper limit on the number of selected images, handed to the picker as its maximum total.
	 */
	private int mDesireImageCount;

	// 扫描所有图片
	private static final int LOADER_ALL = 0;
	// 扫描指定文件夹的所有图片
	private static final int LOADER_CATEGORY = 1;
	private ImageConfig imageConfig;
	/**
	 * Paths selected across all folders so far; merges in onActivityResult remove before adding,
	 * which keeps entries unique.
	 */
	private ArrayList<String> hasSelects=new ArrayList<>();
	/**
	 * Hands back the whole selection with RESULT_OK and closes the screen; the back key and the
	 * top back button both end here.
	 */
	private void completeTask(){
		Intent intent = new Intent();
		intent.putExtra("select_result",hasSelects);
		setResult(RESULT_OK,intent);
		finish();
	}
	/**
	 * One entry per parent directory. The adapter holds this same list, so it is changed in place
	 * and then followed by notifyDataSetChanged.
	 */
	private ArrayList<Folder> mResultFolder = new ArrayList<>();

	private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

		// Column order matters: indexes 0, 1 and 2 are read as path, display name and date added,
		// and index 2 is also the sort column.
		private final String[] IMAGE_PROJECTION = {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED,
				MediaStore.Images.Media._ID};

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int readExternalPermission = ContextCompat.checkSelfPermission(getMyActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
				// Returning null gives the loader manager no loader, so the grid stays empty.
				if (readExternalPermission == PackageManager.PERMISSION_DENIED) {
					LogUtils.i("not has read_external storage!");
					return null;
				}
			}
			LogUtils.i("onCreateLoader");
			// Non-zero minimums from imageConfig are joined with " and "; for example, minWidth
			// 100 with minHeight 0 and minSize 0 gives "width >= 100".
			StringBuilder selection = new StringBuilder();
			if (imageConfig != null) {
				if (0 != imageConfig.minWidth)
					selection.append("width >= " + imageConfig.minWidth);
				if (0 != imageConfig.minHeight)
					selection.append("".equals(selection.toString()) ? "" : " and ").append("height >= " + imageConfig.minHeight);
				if (0 != imageConfig.minSize)
					selection.append("".equals(selection.toString()) ? "" : " and ").append("_size >= " + imageConfig.minSize);
				if (null != imageConfig.mimeType) {
					int length = imageConfig.mimeType.length;
					selection.append(" and (");
					for (int i = 0; i < length; i++) {
						if (0 != i)
							selection.append(" or ");
						selection.append("mime_type = '" + imageConfig.mimeType[i] + "'");
					}
					selection.append(")");
				}

			}
			// LOADER_ALL covers all external images, newest first; any id other than the two
			// constants gets no loader.
			if (id == LOADER_ALL) {
				return new CursorLoader(getMyActivity(),
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_PROJECTION,
						selection.toString(),
						null,
						IMAGE_PROJECTION[2] + " DESC");
			} else if (id == LOADER_CATEGORY) {
				String where=selection.toString();
				where="".equals(where)?where:(where+" and"+where);
				// This branch reads args.getString("path"), so it needs a non-null args Bundle
				// carrying "path".
				return new CursorLoader(getMyActivity(),
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_PROJECTION,
						IMAGE_PROJECTION[0] + " like '%" + args.getString("path") + "%'"+where,
						null,
						IMAGE_PROJECTION[2] + " DESC");
			}
			return null;
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			LogUtils.i("onLoaderReset=");
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			LogUtils.i("onLoadFinished");
			// A null or empty cursor leaves the existing folders untouched and skips the adapter
			// refresh.
			if (data != null && data.getCount() > 0) {
				// The list is cleared before it is rebuilt, so a reload does not add the same
				// images twice.
				mResultFolder.clear();
				data.moveToFirst();
				// Because getCount() > 0, moveToFirst has a row to land on before the do-while
				// reads it.
				do {
					String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
					String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
					long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));


					if (path.contains("animals")) {
						LogUtils.i("path:" + path);
					}

					/** 跳过路径含品牌名、wm 或 GIF 的图片 */
					if (path.contains("威马") || path.contains("wm") || path.contains(".gif") || path.contains(".GIF")) {
						LogUtils.i("星驰:" + path);
					} else {
						// The extension test is a substring match on the whole path, so a path
						// such as "/x/a.jpg.bak" also passes.
						if (path.contains(".jpg") || path.contains(".JPG") || path.contains(".jpeg") || path.contains(".JPEG")
								|| path.contains(".png") || path.contains(".PNG") ) {
							File file = new File(path);


							// Inside a do-while, continue jumps to the while condition, so
							// moveToNext still advances past a missing or empty file.
							if (!file.exists() || file.length() <= 0) {
								continue;
							}
							File parentFile = file.getParentFile();
							// contains and indexOf compare with Folder's equals, so images share
							// one entry only when two Folders built for the same directory compare
							// equal.
							Folder folder = new Folder();
							folder.name = parentFile.getName();
							LogUtils.d("folder.name===" + folder.name);
							Image image = new Image(path, name, dateTime);
							folder.path = parentFile.getAbsolutePath();
							// A cover is set on every new Folder, but only the first image seen
							// per directory keeps it. With DESC ordering, that is the newest
							// image.
							folder.cover = image;
							if (!mResultFolder.contains(folder)) {
								List<Image> imageList = new ArrayList<>();
								imageList.add(image);
								folder.images = imageList;
								mResultFolder.add(folder);
							} else {
								// 更新
								Folder f = mResultFolder.get(mResultFolder.indexOf(folder));
								f.images.add(image);
							}
						} else {
							LogUtils.i("星驰非正常后缀格式图片:" + path);
						}
					}

				} while (data.moveToNext());

				// The adapter is refreshed once, after all rows have been grouped.
				imageFolderAdapter.notifyDataSetChanged();
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			boolean isCompleted=data.getBooleanExtra("isCompleted",false);
			ArrayList<String> selectPics=data.getStringArrayListExtra("select_result");
			LogUtils.i("isCompleted:"+isCompleted+"=selectPics.size:"+selectPics.size());
			// removeAll before addAll merges without duplicates: hasSelects [a, b] with a returned
			// [b, c] becomes [a], then [a, b, c].
			hasSelects.removeAll(selectPics);
			hasSelects.addAll(selectPics);
			LogUtils.i("现在一共选中图片数量："+hasSelects.size());
			// When the picker reports completion, the merged list is returned straight away, the
			// same way completeTask returns it.
			if (isCompleted){
				Intent intent = new Intent();
				intent.putExtra("select_result",hasSelects);
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	}
	/**
	 *
	 * @param desirCount 期望选中数量
	 */
	public static void lanuchActivity(Activity context, int desirCount) {
		// Request code 10; the caller receives the paths as "select_result" in its own
		// onActivityResult.
		Intent t = new Intent(context,ImageFolderActivity.class);
		t.putExtra("desirSelectCount",desirCount);
		context.startActivityForResult(t,10);
	}

	@Override
	public void innitData() {
		setTitle("相机胶卷");
		// Without the extra, at most one image can be selected.
		mDesireImageCount=getIntent().getIntExtra("desirSelectCount",1);
		imageConfig=new ImageConfig();
		imageFolderAdapter=new ImageFolderAdapter(this,mResultFolder);
		gridView.setAdapter(imageFolderAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.i("onItemClick:"+position);
				PhotoPickerIntent photoPickerIntent = new PhotoPickerIntent(getMyActivity());
				photoPickerIntent.setSelectModel(SelectModel.MULTI);
				photoPickerIntent.setShowCarema(false); // 是否显示拍照
				photoPickerIntent.setMaxTotal(mDesireImageCount); // 最多选择照片数量
				// getOtherPath refills otherPics, so it has to run before
				// setSelectedPaths(otherPics) reads that list.
				photoPickerIntent.setOtherSelectedPaths(getOtherPath((ArrayList<Image>) mResultFolder.get(position).images));
				photoPickerIntent.setSelectedPaths(otherPics); // 已选中的照片地址， 用于回显选中状态
				// Every folder is created holding at least one image, so get(0) has an element.
				photoPickerIntent.setImages(mResultFolder.get(position).images.get(0).path);
				startActivityForResult(photoPickerIntent, 10);
			}
		});
		// Starts the all-images query with null args.
		getLoaderManager().initLoader(LOADER_ALL, null, mLoaderCallback);
	}

	/**
	 * Scratch lists that every getOtherPath call rebuilds; the list that call returns is tempPics
	 * itself.
	 */
	private ArrayList<String> otherPics = new ArrayList<>();
	private ArrayList<String> tempPics = new ArrayList<>();

	/**
	 * Splits hasSelects into the paths inside this folder (left in otherPics) and the rest
	 * (returned). For example, hasSelects [a, b] with folder images [b, c] gives otherPics [b] and
	 * returns [a].
	 */
	private ArrayList<String> getOtherPath(ArrayList<Image> images){
		otherPics.clear();
		tempPics.clear();
		tempPics.addAll(hasSelects);
		for (int i = 0; i <images.size() ; i++) {
			if (hasSelects.contains(images.get(i).path)){
				otherPics.add(images.get(i).path);
			}
		}
		tempPics.removeAll(otherPics);
		return tempPics;
	}

	@OnClick({
			R.id.iv_topBack
	})
	public void onClick(View view) {
		if (view.getId() == R.id.iv_topBack) {
			completeTask();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			completeTask();
			// completeTask has already finished the activity; this method returns false after
			// calling it and does not pass the back key on to super.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public int innitLayout() {
		return R.layout.activity_image_folder;
	}

}
