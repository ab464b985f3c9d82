/*
 * Shows the signed-in user's profile in an editable form, collects changes, and sends them back
 * with an optional new avatar. At creation it fetches the profile with the stored token and fills
 * the views. Taps on fields open dialogs or other screens, and their results come back through
 * onActivityResult or onResume into the views and a few fields (sexId, instituteid, photoBytes,
 * haveChoose). Saving runs in two steps: a nickname check request, then, only if the server
 * reports status 1, a multipart upload on a background thread whose outcome returns to the UI
 * thread through a Handler.
 */
package com.daltedor.systemyc.yueba.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.DataResponce;
import com.daltedor.systemyc.yueba.entity.MyInfo;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.BitmapHandler;
import com.daltedor.systemyc.yueba.util.DialogBuilder;
import com.daltedor.systemyc.yueba.util.FormFile;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.MutlUploadUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.widget.CircleImageView;
import com.daltedor.systemyc.yueba.zhidingyu.BigHeadDialog;
import com.daltedor.systemyc.yueba.zhidingyu.ChangeBirthDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*

个人资料修改界面

 */
public class ChangeInfoAty extends BaseActivity implements View.OnClickListener {

    /**
     * What values handler receives from the upload thread; MSG_SUCCESS closes the screen and
     * MSG_FAILED keeps it open.
     */
    private static final int MSG_SUCCESS = 0;// 修改成功
    private static final int MSG_FAILED = 1;// 修改失败
    private Button mHead, mPicture, mTakePhotot;
    private Button mReplyBtn, mDeteleBtn, mCancleBtn, mCancleDialogBtn;//dialog中的选项及取消按钮
    /**
     * Profile parsed from the userdata response; it stays null until that request succeeds, and
     * showHead returns early while it is null.
     */
    private MyInfo info;
    private BitmapUtils bitmapUtils;
    private TextView infoAge, infoSex, infospeciality, infoSchool;
    private CircleImageView infoHeadimg;
    private EditText infoName, infoDesc;
    private View sexLayout, birthLayout, instrumentLayout, schoolLayout, titleLeft, titleRight;
    private HttpUtilsHandler httpUtilsHandler;
    /**
     * photoPath is set by saveTxt before any view is bound, and sendVideoPost always builds the
     * upload's file part from it.
     */
    private String token, sexTv, photoPath;
    private File file;
    /**
     * sexId holds 1 or 2 as the server encodes sex, and is sent as the "sex" parameter on save.
     */
    private int id, sexId;
    /**
     * JPEG bytes (quality 100) of the most recently picked or captured avatar; they are uploaded
     * only when haveChoose is true.
     */
    private byte[] photoBytes;
    private DialogBuilder mChooseDialogBuilder, mChoosePhotoBuilder, mOrganizationDialogBuilder;
    /**
     * Request codes matched in onActivityResult; REQUEST_CUT_PHOTO_GALLERY is the code of the crop
     * step that follows a gallery pick.
     */
    private static int REQUEST_SELECT = 201;
    private static int REQUEST_SCHOOL = 203;
    private static final int REQUEST_CODE_PHOTO_GALLERY = 202;
    private static final int REQUEST_CODE_PHOTO_Carmer = 203;
    private static final int REQUEST_CUT_PHOTO_GALLERY = 4;
    private BigHeadDialog dialog;
    /**
     * Institution id sent as "instituteid"; 0 means no institution is bound.
     */
    private int instituteid;
    private BitmapHandler bitmapHandler;
    private ProgressDialog mProgressDialog;
    /**
     * Does nothing beyond setting the layout unless a user is signed in, because both the token
     * and the user id come from the stored login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_change_info);
        if (UserInfoShare.isLogin(getApplicationContext())) {
            token = UserInfoShare.getUserInfo(this).main.token;
            id = UserInfoShare.getUserInfo(this).main.id;
            LogUtil.d("---id" + id);
            init();
        }
    }

    private void init() {
        // Runs before the network call so that photoPath is set and its file exists for any later
        // upload.
        saveTxt();
        bitmapHandler = new BitmapHandler();
        httpUtilsHandler = new HttpUtilsHandler();
        bitmapUtils = AlexBitmapUtils.getBitmapUtils(this);
        infoAge = (TextView) findViewById(R.id.info_age);
        infoHeadimg = (CircleImageView) findViewById(R.id.info_headimg);
        infoSex = (TextView) findViewById(R.id.info_sex);
        infospeciality = (TextView) findViewById(R.id.info_speciality);
        infoName = (EditText) findViewById(R.id.info_name);
        infoDesc = (EditText) findViewById(R.id.info_desc);
        infoDesc.setSingleLine(true);
        infoDesc.setHorizontallyScrolling(true);
        infoSchool = (TextView) findViewById(R.id.info_school);
        infoHeadimg.setOnClickListener(this);

        titleLeft = findViewById(R.id.titleLeft);
        titleRight = findViewById(R.id.titleRight);
        sexLayout = findViewById(R.id.infolayout1);
        birthLayout = findViewById(R.id.infolayout2);
        instrumentLayout = findViewById(R.id.infolayout3);
        schoolLayout = findViewById(R.id.infolayout5);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        instrumentLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        // The fetch is started last, after every view has been bound, so the callback can fill
        // them.
        initData();
    }

    /**
     * UrlHandler.handlUrl places the token into the {0} slot of the template; the response is
     * handled by callback.
     */
    private void initData() {
        String url = UrlHandler.handlUrl("https://api.service.example/v1/personal/userdata.form?token={0}", token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
    }

    /**
     * On success the JSON body is parsed into MyInfo and the views are filled; a failure is
     * silently ignored, so the form stays empty.
     */
    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            info = gson.fromJson(responseInfo.result.toString(), MyInfo.class);
            value();
        }

        @Override
        public void onFailure(HttpException e, String s) {

        }
    };

    /**
     * Copies server values into the views and seeds sexId and instituteid, so that saving without
     * edits sends back the same values.
     */
    private void value() {
        instituteid = info.main.instituteid;
        infoAge.setText(info.main.birth);
        infoName.setText(info.main.nickname);
        infospeciality.setText(info.main.matier);
        infoDesc.setText(info.main.shortwords);
        sexId = info.main.sex;
        infoSex.setText(sex(info.main.sex));
        infoSchool.setText(info.main.ititle);
        ImageUtil.setImageViewResult(getApplicationContext(), infoHeadimg, info.main.headimg, R.drawable.home_head_portrait);
    }

    /**
     * Maps 1 to 男 and 2 to 女; any other value returns whatever sexTv held last, which is null if
     * nothing was set before.
     */
    private String sex(int sexId) {
        if (sexId == 1) {
            sexTv = "男";
        } else if (sexId == 2) {
            sexTv = "女";
        }
        return sexTv;
    }

    /**
     * Handles both the page's own views and the buttons inside the dialogs, since each show*Dialog
     * method registers this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                onBackPressed();
                break;
            case R.id.titleRight:
                isNameRepeat();
                break;
            case R.id.info_headimg:
                showPhotoDialog();
                break;
            case R.id.infolayout1:
                // 修改性别
                showChooseDialog();
                break;
            case R.id.infolayout2:
                // 修改生日
                ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this);
                // The picker always opens at this fixed date, whatever birth date is shown; the
                // choice is written as "year-month-day" text and sent verbatim as "birth".
                mChangeBirthDialog.setDate(2015, 3, 29);
                mChangeBirthDialog.show();
                mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        infoAge.setText(new StringBuilder(year + "-" + month + "-" + day));
                    }
                });
                break;
            case R.id.infolayout3:
                // 修改乐器
                Intent intent = new Intent(getApplicationContext(), SelectInstrumentAty.class);
                startActivityForResult(intent, REQUEST_SELECT);
                break;
            case R.id.infolayout5:
                MobclickAgent.onEvent(this, "bundle_organization", "点击绑定机构");
                // With no institution text the picker opens directly; otherwise a dialog offers
                // change or unbind.
                if (TextUtils.isEmpty(infoSchool.getText())) {
                    goOrganizationActivity();
                } else {
                    showOrganizationDialog();
                }
                break;
            case R.id.replyBtn:
                // 男
                mChooseDialogBuilder.dismiss();
                infoSex.setText("男");
                sexId = 1;
                break;
            case R.id.deteleBtn:
                // 女
                mChooseDialogBuilder.dismiss();
                infoSex.setText("女");
                sexId = 2;
                break;
            case R.id.cancleBtn:
                mChooseDialogBuilder.dismiss();
                break;
            case R.id.replyBtnP:
                mChoosePhotoBuilder.dismiss();
                // Gallery result returns under REQUEST_CODE_PHOTO_GALLERY and is then sent to
                // cropping.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, REQUEST_CODE_PHOTO_GALLERY);
                break;
            case R.id.deteleBtnP:
                mChoosePhotoBuilder.dismiss();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, 1);
                // The camera result comes back under request code 1, which no named branch
                // matches, so it lands in the general RESULT_OK branch of onActivityResult.
                startActivityForResult(cameraIntent, 1);
                break;
            case R.id.showHeadBt:
                mChoosePhotoBuilder.dismiss();
                showHead();
                break;
            case R.id.cancleBtnP:
                mChoosePhotoBuilder.dismiss();
                break;
            case R.id.btn_change_organization:
                goOrganizationActivity();
                mOrganizationDialogBuilder.dismiss();
                break;
            case R.id.btn_cancel_organization:
                // Unbinding resets the id to 0 and shows the text 未绑定学校; since the field is then
                // non-empty, the next tap shows this dialog again rather than the picker.
                instituteid = 0;
                infoSchool.setText("未绑定学校");
                mOrganizationDialogBuilder.dismiss();
                break;
            case R.id.btn_cancel_dialog:
                mOrganizationDialogBuilder.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The result returns under REQUEST_SCHOOL with extras "title" and "instrumentId".
     */
    private void goOrganizationActivity() {
        Intent intent = new Intent(getApplicationContext(), SelectSchoolAty.class);
        startActivityForResult(intent, REQUEST_SCHOOL);
    }

    /**
     * Shows the current server avatar URL enlarged; the dialog closes itself through its close
     * callback or by touching outside.
     */
    private void showHead() {
        if (info == null) {
            return;
        }
        dialog = new BigHeadDialog(ChangeInfoAty.this, info.main.headimg, new BigHeadDialog.OnClickClose() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Branches are tested in order and only the first match runs; the unnamed branch catches every
     * RESULT_OK code except REQUEST_CUT_PHOTO_GALLERY and those handled above it, which is why the
     * crop result still reaches the last branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK) {
            String instrument = data.getStringExtra("title");
            LogUtil.d("----title" + instrument);
            infospeciality.setText(instrument);
        } else if (requestCode == REQUEST_CODE_PHOTO_GALLERY
                && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            // Crops to a 280 by 280 square; the cropped result arrives under
            // REQUEST_CUT_PHOTO_GALLERY.
            cropImage(selectedImage, 280, 280, REQUEST_CUT_PHOTO_GALLERY);
        } else if (requestCode == REQUEST_SCHOOL && resultCode == RESULT_OK) {
            String school = data.getStringExtra("title");
            // The institution id travels in the extra named "instrumentId", with 0 when missing.
            instituteid = data.getIntExtra("instrumentId", 0);
            LogUtil.d("----title1" + school);
            LogUtil.d("----instrumentId1" + instituteid);
            infoSchool.setText(school);
            Map<String, String> map = new HashMap<>();
            map.put("绑定机构", infoName.getText().toString().trim() + " | " + school);
            MobclickAgent.onEvent(this, "bundle_organization", map);

        } else if (requestCode != REQUEST_CUT_PHOTO_GALLERY && resultCode == RESULT_OK) {
            // Camera branch: the thumbnail in the "data" extra becomes the new avatar, is encoded
            // into photoBytes, and a copy is written to external storage.
            LogUtil.d("----ss203");
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                LogUtil.i("SD card is not avaiable/writeable right now.");
            } else if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                DateFormat df = new DateFormat();
                // Builds a timestamped name such as 20240101_093000.jpg from a 12-hour clock, so a
                // morning and an evening shot can share a name and overwrite each other.
                String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                Toast.makeText(this, name, Toast.LENGTH_LONG).show();
                Bundle bundle = data.getExtras();
                Bitmap bitmap = (Bitmap) bundle.get("data");
                Bitmap clipBitmap = bundle.getParcelable("data");//获取裁剪后的图片
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The same "data" bitmap is read twice; this copy is encoded into the bytes to
                // upload, the other is written to disk and shown.
                clipBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                photoBytes = baos.toByteArray();
                // Marks that photoBytes holds a new image, switching sendVideoPost to upload the
                // bytes instead of the file at photoPath.
                haveChoose = true;
                FileOutputStream fOut = null;
                // mkdirs creates the folder only if it is missing; a failure to open the file is
                // just printed, and the view is still updated below.
                File file = new File("/sdcard/myImage/");
                file.mkdirs();// 创建文件夹
                String fileName = "/sdcard/myImage/" + name;
                try {
                    fOut = new FileOutputStream(fileName);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.flush();
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                LogUtil.d("----ss203");
                infoHeadimg.setImageBitmap(bitmap);

            }
        } else if (requestCode == REQUEST_CUT_PHOTO_GALLERY
                && resultCode == RESULT_OK) {
            // Crop branch: first tries the returned URI as a file path, then falls back to the
            // bitmap in the "data" extra that return-data asks the crop activity to include.
            LogUtil.d("----ss4");
            Bitmap photo = null;
            Uri photoUri = data.getData();
            if (photoUri != null) {
                photo = BitmapFactory.decodeFile(photoUri.getPath());
            }
            // If both sources fail, photo stays null, haveChoose keeps its previous value, and the
            // avatar view is cleared below.
            if (photo == null) {
                LogUtil.d("----ss14");
                Bundle extra = data.getExtras();
                if (extra != null && extra.get("data") != null) {
                    LogUtil.d("----ss24");
                    // haveChoose is set before encoding; the bytes come from the same extra that
                    // is displayed.
                    haveChoose = true;
                    Bitmap clipBitmap = extra.getParcelable("data");//获取裁剪后的图片
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    clipBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    photoBytes = baos.toByteArray();
                    LogUtil.d("----bis" + photoBytes);
                    photo = (Bitmap) extra.get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                photoBytes = baos.toByteArray();
                haveChoose = true;
            }
            infoHeadimg.setImageBitmap(photo);
        }
    }

    /**
     * Builds a bottom sheet each time it is called; the two buttons are relabelled 男 and 女 and
     * handled in onClick.
     */
    private void showChooseDialog() {
        mChooseDialogBuilder = new DialogBuilder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.choose_comment_dialog, null);
        mChooseDialogBuilder.setContentView(dialogView)
                .setWidthMatchParent()
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.dialog_anim);

        mReplyBtn = (Button) dialogView.findViewById(R.id.replyBtn);
        mDeteleBtn = (Button) dialogView.findViewById(R.id.deteleBtn);
        mCancleDialogBtn = (Button) dialogView.findViewById(R.id.cancleBtn);

        mReplyBtn.setText("男");
        mDeteleBtn.setText("女");

        mReplyBtn.setOnClickListener(this);
        mDeteleBtn.setOnClickListener(this);
        mCancleDialogBtn.setOnClickListener(this);
        mChooseDialogBuilder.show();
    }

    /**
     * Bottom sheet for the bound institution; its three buttons go to onClick, where change opens
     * the picker and unbind clears the id.
     */
    private void showOrganizationDialog() {
        mOrganizationDialogBuilder = new DialogBuilder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_change_organization, null);
        mOrganizationDialogBuilder.setContentView(dialogView)
                .setWidthMatchParent()
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.dialog_anim);

        Button cancelOrganization = (Button) dialogView.findViewById(R.id.btn_cancel_organization);
        Button changeOrganization = (Button) dialogView.findViewById(R.id.btn_change_organization);
        Button cancelDialog = (Button) dialogView.findViewById(R.id.btn_cancel_dialog);


        changeOrganization.setText("更改绑定");
        cancelOrganization.setText("取消绑定");


        cancelOrganization.setOnClickListener(this);
        changeOrganization.setOnClickListener(this);
        cancelDialog.setOnClickListener(this);
        mOrganizationDialogBuilder.show();
    }

//===================================
//    提交个人资料
//===================================

    private void sendVideoPost() {
        // The progress dialog is shown on the UI thread before the thread starts, and handler
        // dismisses it whatever the outcome.
        showProgressDialog();
        new Thread() {
            @Override
            public void run() {

                String url = "https://api.service.example/v1/personal/modifyTheData.form";
                List<FormFile> files = new ArrayList<FormFile>();
                // Either way the part is named after the photoPath file (its name part, aaa.jpg);
                // with a new photo the in-memory bytes are sent, otherwise the file created by
                // saveTxt is sent as is.
                if (haveChoose) {
                    file = new File(photoPath);
                    FormFile thumbformFile = new FormFile(file.getName(),
                            photoBytes, "file","image");
                    files.add(thumbformFile);
                } else {
                    file = new File(photoPath);
                    FormFile thumbformFile = new FormFile(file.getName(),
                            file,"file","image");
                    files.add(thumbformFile);
                }
                // Each field is read as the text currently shown, so values edited or picked in
                // this session are what get saved.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("id", id + "");
                params.put("nickname", infoName.getText().toString());
                params.put("sex", sexId + "");
                params.put("birth", infoAge.getText().toString());
                params.put("matier", infospeciality.getText().toString());
                params.put("shortwords", infoDesc.getText().toString());
                params.put("instituteid", instituteid + "");
                try {
                    // Any exception from the upload is reported as MSG_FAILED; a normal return
                    // counts as success without inspecting a response.
                    MutlUploadUtil.post(url, params, files);
                    handler.sendEmptyMessage(MSG_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_FAILED);
                }

            }
        }.start();
    }

    /**
     * Created as a field on the UI thread, so its callback runs there even though messages are
     * sent from the upload thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Dismissing first covers both outcomes; on success finish() also closes the screen.
            mProgressDialog.dismiss();
            switch (msg.what) {
                case MSG_SUCCESS:
                    Toast.makeText(ChangeInfoAty.this.getApplicationContext(),
                            "修改成功！", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case MSG_FAILED:
                    Toast.makeText(ChangeInfoAty.this.getApplicationContext(),
                            "修改失败！", Toast.LENGTH_LONG).show();
                    mProgressDialog.dismiss();
                    break;
            }
            return false;
        }
    });

    /**
     * Created lazily once and reused; it cannot be cancelled, so only the handler closes it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(ChangeInfoAty.this);
            mProgressDialog.setMessage("发送中..");
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    /**
     * Ensures aaa.jpg exists in external storage; append mode with an empty write leaves any
     * existing content unchanged, and IO errors are only printed.
     */
    private void saveTxt() {
        photoPath = Environment.getExternalStorageDirectory() + File.separator
                + "aaa.jpg";
        File file = new File(photoPath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // true = append file
            FileWriter fileWritter = new FileWriter(file, true);
            fileWritter.write("");
            fileWritter.flush();
            fileWritter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the token and the nickname as typed into the URL; the save proceeds only from
     * callRback.
     */
    private void isNameRepeat() {
        String url = UrlHandler.handlUrl("https://api.service.example/v1/personal/verifyname.form?token={0}&&nickname={1}",
                token, infoName.getText().toString());
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callRback, getApplicationContext());
    }

    /**
     * Status 1 starts the upload, 5 reports that the name is taken, and any other status or a
     * network failure does nothing, with no progress dialog shown yet.
     */
    HttpUtilsHandler.HttpNewDataCallback callRback = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            String json = responseInfo.result.toString();
            Gson gson = new Gson();
            DataResponce dataResponce = gson.fromJson(json, DataResponce.class);
            int stats = dataResponce.stats;
            LogUtil.d("---stats1" + stats);
            if (stats == 1) {
                sendVideoPost();
            } else if (stats == 5) {
                Toast.makeText(getApplicationContext(), "该用户名已存在，请重新输入", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {

        }
    };

    /**
     * The buttons are relabelled: replyBtnP reads "choose from album" and opens the gallery,
     * deteleBtnP reads "take a photo now" and opens the camera, and showHeadBt shows the enlarged
     * avatar.
     */
    private void showPhotoDialog() {
        mChoosePhotoBuilder = new DialogBuilder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.choose_photo_dialog, null);
        mChoosePhotoBuilder.setContentView(dialogView)
                .setWidthMatchParent()
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.dialog_anim);
        mTakePhotot = (Button) dialogView.findViewById(R.id.replyBtnP);
        mPicture = (Button) dialogView.findViewById(R.id.deteleBtnP);
        mCancleBtn = (Button) dialogView.findViewById(R.id.cancleBtnP);
        mHead = (Button) dialogView.findViewById(R.id.showHeadBt);

        mTakePhotot.setText("从相册中选择");
        mPicture.setText("马上拍照上传");
        mHead.setText("查看大图");
        mTakePhotot.setOnClickListener(this);
        mPicture.setOnClickListener(this);
        mHead.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);
        mChoosePhotoBuilder.show();

    }

    /**
     * False until a photo's bytes are captured in onActivityResult; it then stays true for the
     * rest of this screen's life.
     */
    private boolean haveChoose = false;

    /**
     * 从相册中选择图片后裁剪
     *
     * @param uri         原图片的uri
     * @param outputX     裁剪后的宽
     * @param outputY     裁剪后的高
     * @param requestCode 请求码
     */
    public void cropImage(Uri uri, int outputX, int outputY,
                          int requestCode) {
        // Uses the system crop action, which returns the cropped bitmap in the "data" extra
        // because return-data is true.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 aspect ratio keeps the crop square, matching the equal width and height passed in.
        intent.putExtra("aspectY", 1);

        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    private ArrayList<String> paths = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("---onResume");

        // Picks up an institution chosen on another screen and stored in UserInfoShare, then
        // resets the stored id to 0 so it is applied only once.
        if (UserInfoShare.getSearchJoinId(getApplicationContext()) != 0) {
            instituteid = UserInfoShare.getSearchJoinId(getApplicationContext());
            infoSchool.setText(UserInfoShare.getJoinName(getApplicationContext()));
            UserInfoShare.setSearchJoinId(getApplicationContext(), 0);
        }
        // Page and session analytics, paired with the onPageEnd and onPause calls in onPause.
        MobclickAgent.onPageStart("修改个人信息"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    /**
     * Closes the analytics page and session opened in onResume, using the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改个人信息");
        MobclickAgent.onPause(this);
    }
}
