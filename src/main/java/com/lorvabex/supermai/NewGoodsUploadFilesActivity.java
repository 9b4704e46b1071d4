/*
 * Screen for submitting a new goods item: it fetches the goods categories, lets the user fill in
 * name, market price, discount price and description, pick one category and one image, and sends
 * everything through an UploadGoodTask. onCreate starts LoadType, whose network callback builds
 * goodsTypeAdapter. Tapping the image opens showBottom, whose camera or gallery result comes back
 * through onActivityResult into Upload, which records the path in uploadinfo. UploadShop reads
 * both pieces of state and refuses to submit until the categories have loaded and an image path is
 * stored.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.adapter.GoodsTypeAdapter;
import com.lorvabex.supermai.db.DatabaseManager;
import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.GoodsTypeModel;
import com.lorvabex.supermai.entity.UploadGoodInfo;
import com.lorvabex.supermai.service.GoodsService;
import com.lorvabex.supermai.service.ICStringCallback;
import com.lorvabex.supermai.task.UploadGoodTask;
import com.lorvabex.supermai.util.FileCache;
import com.lorvabex.supermai.util.ImageLoader;
import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.lorvabex.supermai.view.BottomMenuDialog;
import com.lorvabex.supermai.view.XHorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

public class NewGoodsUploadFilesActivity extends BaseActivity implements
		View.OnClickListener {

	@Bind(R.id.back)
	Button back;
	@Bind(R.id.gv_typelist)
	XHorizontalListView gv_typelist;
	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.txt_goodsname)
	EditText txt_goodsname;
	@Bind(R.id.txt_scprice)
	EditText txt_scprice;
	@Bind(R.id.txt_price)
	EditText txt_price;
	@Bind(R.id.goodsimageView)
	ImageView goodsimageView;
	@Bind(R.id.txt_basicinfo)
	EditText txt_basicinfo;
	@Bind(R.id.uploadImage)
	Button uploadImage;
	BottomMenuDialog bottomMenuDialog;
	private String orginfile;
	/**
	 * Path of the chosen image; it stays null until Upload runs, and only this value lets
	 * UploadShop pass its image check.
	 */
	private String uploadinfo;
	/**
	 * Created only once categories arrive; while it is null, submitting is refused.
	 */
	GoodsTypeAdapter goodsTypeAdapter;
	private List<GoodsTypeModel> typelist;
	/**
	 * First stored account; its phone number is sent as the user id.
	 */
	Account accout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newgoodsupload);
		ButterKnife.bind(this);
		iv_back.setOnClickListener(this);
		uploadImage.setOnClickListener(this);
		back.setOnClickListener(this);
		goodsimageView.setOnClickListener(this);
		// The fetch runs asynchronously, so a submit before it succeeds just shows the
		// choose-category toast.
		LoadType();

		List<Account> accouts = DatabaseManager.getInstance().getQueryAll(
				Account.class);
		// Requires at least one Account row in the database, since get(0) on an empty list throws.
		accout = accouts.get(0);

	}

	private void LoadType() {
		showProgressHUD("正在加载类别……");
		GoodsService gs = new GoodsService();
		gs.goodsType(new ICStringCallback(ctx) {
			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
				closeProgressHUD();
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				closeProgressHUD();
				LogUtils.i(response);
				try {
					String rs = response.trim();
					// Responses of 20 characters or fewer are treated as no data and skipped, so
					// an empty array such as [] leaves the adapter unset.
					if (rs.length() > 20) {
						JSONArray jarry = new JSONArray(rs);
						if (jarry != null && jarry.length() > 0) {
							typelist = new ArrayList<GoodsTypeModel>();
							for (int i = 0; i < jarry.length(); i++) {
								GoodsTypeModel gtm = new GoodsTypeModel();
								// seqid arrives as a string and is parsed to int; a non-numeric
								// value throws, the catch below only logs it, and the adapter is
								// then never attached.
								gtm.setSeqid(Integer.parseInt(jarry
										.getJSONObject(i).getString("seqid")));
								gtm.setMall_goods_typename(jarry
										.getJSONObject(i).getString(
												"mall_goods_typename"));
								typelist.add(gtm);
							}
							goodsTypeAdapter = new GoodsTypeAdapter(ctx,
									typelist, gv_typelist);
							gv_typelist.setAdapter(goodsTypeAdapter);
							
							// Preselects the first category, so a user who never taps one still
							// submits with a category.
							goodsTypeAdapter.setSel(0);
							gv_typelist
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											goodsTypeAdapter.setSel(position);

										}
									});
							// Row taps and the adapter's own button taps both go to setSel, so
							// either marks the same position as selected.
							goodsTypeAdapter
									.setOnclickListener(new GoodsTypeAdapter.OnItemBtnClickListener() {

										@Override
										public void OnItemClick(int postion,
												View v) {
											goodsTypeAdapter.setSel(postion);

										}
									});
						}
					}
				} catch (Exception e) {
					LogUtils.i(e.getMessage());
				}
			}
		});
	}

	private void showBottom() {

		bottomMenuDialog = new BottomMenuDialog.Builder(ctx)
				.setTitle("上传商品图片")
				.addMenu(getString(R.string.photograph),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// Request code 3 is matched in onActivityResult as the camera
								// result; the gallery pick below uses 4.
								startActivityForResult(openCameraIntent, 3);
								bottomMenuDialog.dismiss();
							}
						})

				.addMenu(getString(R.string.useralbums),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 4);
								bottomMenuDialog.dismiss();
							}
						}).create();
		bottomMenuDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.back:
			finish();
			break;
		case R.id.goodsimageView:
			showBottom();
			break;
		case R.id.uploadImage:
			UploadShop();
			break;
		}
	}

	private void UploadShop() {

		// Checks run in screen order and stop at the first failure, so the user sees one toast at
		// a time.
		if(goodsTypeAdapter==null)
		{
			ToastUtils.show(ctx, "请选择商品类别");
			return ;
		}
		if(goodsTypeAdapter.getSel()==null)
		{
			ToastUtils.show(ctx, "请选择商品类别");
			return ;
		}
		

		final String goodsname = txt_goodsname.getText().toString().trim();
		if (goodsname == null || goodsname.equals("")) {
			ToastUtils.show(ctx, "商品名称不能为空");
			return;
		}
		final String scprice = txt_scprice.getText().toString().trim();
		if (scprice == null || scprice.equals("")) {
			ToastUtils.show(ctx, "市场价格不能为空");
			return;
		}
		final String price = txt_price.getText().toString().trim();
		if (price == null || price.equals("")) {
			ToastUtils.show(ctx, "折扣价格不能为空");
			return;
		}
		final String basicinfo = txt_basicinfo.getText().toString().trim();
		if (basicinfo == null || basicinfo.equals("")) {
			ToastUtils.show(ctx, "商品简介不能为空");
			return;
		}
		if (uploadinfo == null || uploadinfo.equals("")) {
			ToastUtils.show(ctx, "请上传商品图片");
			return;
		}

		final UploadGoodInfo info = new UploadGoodInfo();

		if (uploadinfo != null && !uploadinfo.equals("")) {
			long size = FileCache.getFolderSize(new File(uploadinfo));

			LogUtils.i(size + "");
			// An image whose size, as FileCache reports it, exceeds 2048 is rejected before any
			// task starts, and the form stays as filled.
			if (size > 2048) {
				ToastUtils.show(ctx, getString(R.string.uploadpicbig));
				return;
			}

			File pic = new File(uploadinfo);
			info.setGoodspic(pic.getAbsolutePath());
		}
		info.setUserid(accout.getPhone());
		info.setGoodsname(goodsname);
		info.setScprice(scprice);
		info.setPrice(price);
		info.setBasicinfo(basicinfo);
		// The category is sent by its name, not by its seqid.
		info.setGoodstypename(goodsTypeAdapter.getSel().getMall_goods_typename());
		// 开启异步任务上传数据
		UploadGoodTask task = new UploadGoodTask(this, info, "正在提交……");
		// 设置上传完成监听器
		task.setOnFinishedUploadListener(new UploadGoodTask.OnFinishedUploadListener() {

			@Override
			public void onFinishedUpload(String result) {
				// 响应上传结果
				LogUtils.i(result);
				try {

					// Success is recognised only by the text 成功 appearing anywhere in the result;
					// any other reply is shown to the user as-is and the form stays open for
					// another try.
					if (result.indexOf("成功") > -1) {
						NewGoodsUploadFilesActivity.this.setResult(RESULT_OK);
						NewGoodsUploadFilesActivity.this.finish();
					} else {
						ToastUtils.show(ctx, result);
					}

				} catch (Exception e) {
				}
			}
		});
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 3:
			if (resultCode == RESULT_OK) {
				// Without an output Uri, the camera returns only a small thumbnail bitmap in the
				// data extra; it is saved to a new file so that uploadinfo can hold a path, as it
				// does for gallery picks.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				File picPath = FileCache.saveBitmapToPath(bitmap,
						FileCache.getNewPicPath(this));
				Upload(picPath.getAbsolutePath());
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// The content Uri from the picker is resolved to a file path through the
				// MediaStore DATA column; managedQuery leaves the cursor's lifecycle to the
				// activity.
				Cursor actualimagecursor = this.managedQuery(uri, proj, null,
						null, null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				// A provider may give no path; the pick is then left out.
				if (img_path != null) {
					Upload(img_path);
				}
			}
		
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				Upload(orginfile);
			}
			break;
		default:
			break;
		}
	}

	
	
	
	private void Upload(String path) {
		// Each new pick replaces the previous path, so only the latest image is submitted.
		uploadinfo = path;
		File file = new File(path);
		ImageLoader imgloader = new ImageLoader(ctx);
		// The preview shows the bitmap decoded by ImageLoader, while the upload sends the file at
		// the stored path.
		Bitmap bitmap = imgloader.decodeFile(file);
		goodsimageView.setImageBitmap(bitmap);
	}
}
