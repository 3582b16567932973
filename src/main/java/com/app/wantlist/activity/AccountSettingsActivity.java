/*
 * Runs the account settings screen: password change, the two-factor and age-restriction switches,
 * identity-document upload and, for buyers, a horizontal list of delivery addresses. Each server
 * action builds a LinkedHashMap of form fields that includes the user id from PrefsUtil, sends it
 * through ApiCall, and updates views, stored flags or the shared addressList in the result
 * listener. The document path runs from checkPermission to pickImage and the camera, then through
 * onActivityResult to the cropper and the compressor, leaving the file path in selectedDoc for
 * uploadIdentityDoc to send. Address changes go through addressList and addressAdapter, which
 * setAddressAdapter must create before getAddress fills them.
 */
package com.app.wantlist.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.wantlist.R;
import com.app.wantlist.adapter.AddressAdapter;
import com.app.wantlist.databinding.ActivityAccountSetttingsBinding;
import com.app.wantlist.helper.HorizontalSpaceItemDecoration2;
import com.app.wantlist.helper.SnackBarMaster;
import com.app.wantlist.helper.ToastMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.AddressDataItem;
import com.app.wantlist.model.AddressModel;
import com.app.wantlist.model.AgeRestrictionDataItem;
import com.app.wantlist.model.AgeRestrictionModel;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.DefaultAddressModel;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.app.wantlist.util.Util;
import com.app.wantlist.watcher.ErrorWatcher;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the click listener for all five views registered in initClickListener; onClick tells
 * them apart by view id.
 */
public class AccountSettingsActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Request code for AddDeliveryAddressActivity; a RESULT_OK reply reloads the addresses from the
   * server.
   */
  private static final int REQUEST_ADD_ADDRESS = 100;
  private ActivityAccountSetttingsBinding binding;
  private Context mContext;
  private String TAG = "AccountSettingsActivity";

  /**
   * Grant flags set one at a time when storage and camera are requested separately;
   * checkIfAcceptedAll opens the camera only once both are true.
   */
  private boolean cameraAccepted = false;
  private boolean storageAccepted = false;

  /**
   * Request codes for the combined prompt and the two single prompts; onRequestPermissionsResult
   * reads grantResults differently for each, so the values must stay distinct.
   */
  private static final int MY_PERMISSIONS_REQUEST_ALL_PERMISSION = 200;
  private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 201;
  private static final int MY_PERMISSIONS_REQUEST_ACCESS_CAMERA = 204;
  /**
   * Request code for the camera intent; its result starts the crop step.
   */
  private static final int CAMERA_CAPTURE = 205;

  /**
   * Where the camera writes its photo. It is set in pickImage and read back in onActivityResult,
   * because the capture result intent is not used to find the image.
   */
  private Uri outputFileUri;

  /**
   * Compared case-insensitively in onCreate to decide which settings sections stay visible.
   */
  private String flavor = "";
  /**
   * Backing list shared with addressAdapter. It is changed in place with clear, addAll, remove and
   * add so the adapter keeps the same reference.
   */
  private List<AddressDataItem> addressList;

  private AddressAdapter addressAdapter;

  /**
   * Local path of the document to upload: first the cropped image, then its compressed copy;
   * emptied after a successful upload.
   */
  private String selectedDoc = "";

  /**
   * Gap between address cards in pixels, read from dimens in onCreate and cast to int for the item
   * decoration.
   */
  private float HORIZONTAL_ITEM_SPACE;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_account_setttings);
    mContext = this;

    // With this value the equalsIgnoreCase check below matches, so the age, address and account
    // sections stay visible and only the stored user type decides whether addresses are shown.
    flavor = "wantListCustomer";
    HORIZONTAL_ITEM_SPACE = AccountSettingsActivity.this.getResources().getDimension(R.dimen.horizontal_space);
    addressList = new ArrayList<>();

    binding.etCurrentPassword.setTransformationMethod(new PasswordTransformationMethod());
    binding.etNewPassword.setTransformationMethod(new PasswordTransformationMethod());
    binding.etConfirmNewPassword.setTransformationMethod(new PasswordTransformationMethod());
    setUpToolBar();
    initClickListener();
    initErrorListener();
    // The server reply can change the age toggle after the preference-based setup below. If it
    // arrives after the listener at the end of onCreate is attached and changes the checked state,
    // that also calls updateAgeRestrictionStatus.
    getAgeRestrictionStatus();

    if (flavor.equalsIgnoreCase("wantlistcustomer")) {
      // Address management needs a non-empty stored user_type equal to buyer, ignoring case.
      // setAddressAdapter must run before getAddress, because the reply calls
      // addressAdapter.notifyDataSetChanged.
      if (!Validator.isEmpty(PrefsUtil.with(mContext).readString("user_type")) && PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
        binding.llAddress.setVisibility(View.VISIBLE);
        setAddressAdapter();
        getAddress();
      } else {
        binding.llAddress.setVisibility(View.GONE);
      }
    } else {
      binding.llAgeRestriction.setVisibility(View.GONE);
      binding.llAddress.setVisibility(View.GONE);
      binding.llAccount.setVisibility(View.GONE);
    }

    // Restores the switch from the stored is_two_factor flag. This happens before its listener is
    // attached, so the initial state sends no request.
    binding.tbTwoFactor.setChecked(PrefsUtil.with(mContext).readString("is_two_factor").equalsIgnoreCase("y"));

    // A verified age hides the upload field and submit row and leaves the switch usable. Otherwise
    // the switch is unchecked and disabled, and the upload controls keep their layout visibility.
    if (PrefsUtil.with(mContext).readString("is_age_verify").equalsIgnoreCase("y")) {
      binding.tbAgeRestriction.setChecked(true);
      binding.tbAgeRestriction.setEnabled(true);
      binding.tilUploadDoc.setVisibility(View.GONE);
      binding.llSubmitDoc.setVisibility(View.GONE);
    } else {
      binding.tbAgeRestriction.setChecked(false);
      binding.tbAgeRestriction.setEnabled(false);
    }
    // Each user change sends y or n; twoFactor updates the stored flag only when the server
    // accepts it.
    binding.tbTwoFactor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          twoFactor("y");
        } else {
          twoFactor("n");
        }
      }
    });
    // Sends the new age-restriction state. Unlike two-factor, no local preference is written on
    // success, so the next onCreate still reads is_age_verify.
    binding.tbAgeRestriction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          updateAgeRestrictionStatus("y");
        } else {
          updateAgeRestrictionStatus("n");
        }
      }
    });
  }

  /**
   * Clears the action bar's own title and shows the screen title in the custom toolbar text view;
   * the home arrow is handled in onOptionsItemSelected.
   */
  private void setUpToolBar() {
    setSupportActionBar(binding.tbView.toolbar);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setTitle(null);
    binding.tbView.tvTitle.setText(R.string.title_account_setting);
  }

  /**
   * Every view here routes to onClick, which tells them apart by id.
   */
  private void initClickListener() {
    binding.tvAddAddress.setOnClickListener(this);
    binding.btnUpdate.setOnClickListener(this);
    binding.btnCancel.setOnClickListener(this);
    binding.etUploadDoc.setOnClickListener(this);
    binding.btnSubmit.setOnClickListener(this);
  }

  /**
   * Attaches an ErrorWatcher that links each field to its TextInputLayout, the same layouts that
   * isInputValid and the submit check put errors on.
   */
  private void initErrorListener() {
    binding.etCurrentPassword.addTextChangedListener(new ErrorWatcher(binding.tilCurrentPassword));
    binding.etNewPassword.addTextChangedListener(new ErrorWatcher(binding.tilNewPassword));
    binding.etConfirmNewPassword.addTextChangedListener(new ErrorWatcher(binding.tilConfirmNewPassword));
    binding.etUploadDoc.addTextChangedListener(new ErrorWatcher(binding.tilUploadDoc));
  }

  /**
   * When Util.checkAndroidVersion is true, three cases are handled. If both permissions are
   * missing, one combined prompt is shown. If both are granted, the camera opens at once.
   * Otherwise only the missing one is requested and the granted one is marked, so the prompt
   * result can finish through checkIfAcceptedAll. When it is false, the camera opens directly.
   */
  private void checkPermission() {
    if (Util.checkAndroidVersion()) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

        // grantResults follows this array's order, storage at index 0 and camera at index 1, which
        // the combined case in onRequestPermissionsResult relies on.
        ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
          MY_PERMISSIONS_REQUEST_ALL_PERMISSION);
      } else {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
          ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
          pickImage();
        } else {
          // Example: storage granted and camera missing gives storageAccepted = true and shows
          // only the camera prompt. Granting it sets cameraAccepted, and checkIfAcceptedAll then
          // opens the camera.
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
              MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
          } else {
            storageAccepted = true;
          }
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
              MY_PERMISSIONS_REQUEST_ACCESS_CAMERA);
          } else {
            cameraAccepted = true;
          }
        }
      }
    } else {
      pickImage();
    }
  }

  /**
   * Starts the camera only if some app can handle the capture intent; otherwise the tap does
   * nothing. The photo goes to the file behind outputFileUri, passed as EXTRA_OUTPUT.
   */
  private void pickImage() {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
      // Grants the receiving camera app read access to URIs carried by the intent.
      takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      try {
        outputFileUri = createImageFile();
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(takePictureIntent, CAMERA_CAPTURE);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Returns a URI for one fixed file name, so each capture overwrites the last one. From Android N
   * it prefers a FileProvider content URI with the package name plus ".cropper.fileprovider" as
   * authority, and falls back to a plain file URI if getUriForFile throws. Older versions use a
   * file URI in the external cache directory.
   */
  private Uri createImageFile() {
    Uri outputFileUri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      File getImage = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      try {
        outputFileUri = FileProvider.getUriForFile(
          mContext,
          mContext.getPackageName() + ".cropper.fileprovider", new File(
            getImage.getPath(), "pickImageResult.jpeg"));
      } catch (Exception e) {
        outputFileUri = Uri.fromFile(new File(getImage.getPath(), "pickImageResult.jpeg"));
      }
    } else {
      File getImage = mContext.getExternalCacheDir();
      outputFileUri = Uri.fromFile(new File(getImage.getPath(), "pickImageResult.jpeg"));
    }
    return outputFileUri;
  }

  /**
   * Called after each single-permission grant; it does nothing until both flags are true.
   */
  public void checkIfAcceptedAll() {
    if (cameraAccepted && storageAccepted) {
      pickImage();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      case MY_PERMISSIONS_REQUEST_ALL_PERMISSION:
        try {
          // These locals shadow the fields. The combined case opens the camera directly and leaves
          // the fields unchanged.
          boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
          boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
          super.onRequestPermissionsResult(requestCode, permissions, grantResults);

          if (storageAccepted && cameraAccepted) {
            pickImage();
          } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettingsActivity.this, R.style.DialogTheme);
            builder.setMessage(R.string.message_permission_error);
            builder.setPositiveButton(R.string.message_ok,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  finish();
                }
              });
            builder.show();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
        try {
          // Only storage was requested, so its result is at index 0.
          boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
          if (!storageAccepted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettingsActivity.this, R.style.DialogTheme);
            builder.setMessage(R.string.message_permission_error);
            builder.setPositiveButton(R.string.message_ok,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  finish();
                }
              });
            builder.show();
          } else {
            // Uses this. because the local variable of the same name shadows the field.
            this.storageAccepted = true;
            checkIfAcceptedAll();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case MY_PERMISSIONS_REQUEST_ACCESS_CAMERA: {
        try {
          // Only the camera permission was requested, so its result is the first entry
          boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
          if (!cameraAccepted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettingsActivity.this, R.style.DialogTheme);
            builder.setMessage(R.string.message_permission_error);
            builder.setPositiveButton(R.string.message_ok,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  finish();
                }
              });
            builder.show();
          } else {
            this.cameraAccepted = true;
            checkIfAcceptedAll();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Builds the adapter once over addressList. Delete taps go through a confirmation dialog, and
   * selection taps ask the server to make that address the default.
   */
  private void setAddressAdapter() {
    addressAdapter = new AddressAdapter(mContext, addressList, new AddressAdapter.OnAddressSelectedListener() {
      @Override
      public void onAddressDeleted(AddressDataItem addressDataItem, int position, int selectedId) {
        showAlert(position);
      }

      @Override
      public void onAddressSelected(AddressDataItem addressDataItem) {
        setDefaultAddress(addressDataItem);
      }
    });
    // Horizontal, non-nested list whose spacing comes from the decoration built with
    // HORIZONTAL_ITEM_SPACE.
    binding.rvAddress.addItemDecoration(new HorizontalSpaceItemDecoration2((int) HORIZONTAL_ITEM_SPACE));
    binding.rvAddress.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    binding.rvAddress.setNestedScrollingEnabled(false);
    binding.rvAddress.setHasFixedSize(false);
    binding.rvAddress.setItemAnimator(new DefaultItemAnimator());
    binding.rvAddress.setAdapter(addressAdapter);
  }

  /**
   * On Yes the server delete is sent first, then the card is removed locally at once. A later
   * failure reinserts it through undoRemoved. The position is the one captured when the dialog
   * opened.
   */
  private void showAlert(final int position) {
    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
    builder.setMessage(mContext.getResources().getString(R.string.message_delete_address))
      .setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // The item is read before removeAt, because removal shifts later items down one index.
          final AddressDataItem addressDataItem = addressList.get(position);
          removeAddress(position, addressDataItem);
          removeAt(position);
        }
      }).setNegativeButton(mContext.getResources().getString(R.string.button_no), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
      }
    });
    builder.create();
    builder.show();
  }

  /**
   * Optimistic delete: the card is already gone when this reply comes back. Only a reply with
   * status false, or one that cannot be read as CommonModel, puts the item back at its old index.
   * Success needs no further UI change.
   */
  private void removeAddress(final int position, final AddressDataItem addressDataItem) {
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
    params.put("address_id", "" + addressDataItem.getId());

    new ApiCall(mContext, null, "https://api.shop.example/ws/v1.0/user.deletedeliveryaddress", params,
      CommonModel.class, false, new ApiCall.OnResultListener() {
      @Override
      public void onResult(boolean status, Object obj) {
        try {
          CommonModel commonModel = (CommonModel) obj;
          if (!commonModel.isStatus()) {
            undoRemoved(position, addressDataItem);
            ToastMaster.showToastShort(mContext, commonModel.getMessage());
          }
        } catch (Exception e) {
          undoRemoved(position, addressDataItem);
          e.printStackTrace();
        }
      }

      @Override
      public void onAsync(AsyncTask asyncTask) {

      }

      @Override
      public void onCancelled() {

      }
    }, "POST");
  }

  /**
   * Removes the item, then asks the adapter to rebind the items from that position on so they show
   * their shifted positions.
   */
  private void removeAt(int position) {
    addressList.remove(position);
    addressAdapter.notifyItemRemoved(position);
    addressAdapter.notifyItemRangeChanged(position, addressList.size());
  }

  /**
   * Puts the item back at its original index. position must not exceed the current list size, or
   * add throws.
   */
  private void undoRemoved(int position, AddressDataItem addressDataItem) {
    addressList.add(position, addressDataItem);
    addressAdapter.notifyItemInserted(position);
  }

  /**
   * Sends authentication as y or n. On success the same value is stored in is_two_factor, so
   * onCreate restores it next time. On failure only a snackbar appears and the switch stays as the
   * user left it.
   */
  private void twoFactor(final String enable) {
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
    params.put("authentication", enable);

    new ApiCall(mContext, binding.coordinatorlayout, "https://api.shop.example/ws/v1.0/auth.twoFactorAuthentication", params,
      CommonModel.class, false, new ApiCall.OnResultListener() {
      @Override
      public void onResult(boolean status, Object obj) {
        try {
          CommonModel commonModel = (CommonModel) obj;
          if (commonModel.isStatus()) {
            PrefsUtil.with(mContext).write("is_two_factor", enable);
            ToastMaster.showToastShort(mContext, commonModel.getMessage());
          } else {
            SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, commonModel.getMessage());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onAsync(AsyncTask asyncTask) {

      }

      @Override
      public void onCancelled() {

      }
    }, "POST");
  }

  /**
   * Sends enable as y or n. On success or failure a message is shown; nothing is stored locally
   * and the switch is not changed back.
   */
  private void updateAgeRestrictionStatus(final String enable) {
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
    params.put("enable", enable);

    new ApiCall(mContext, binding.coordinatorlayout, "https://api.shop.example/ws/v1.0/auth.update_age_restrict_category_status", params,
      CommonModel.class, false, new ApiCall.OnResultListener() {
      @Override
      public void onResult(boolean status, Object obj) {
        try {
          CommonModel commonModel = (CommonModel) obj;
          if (commonModel.isStatus()) {
            ToastMaster.showToastShort(mContext, commonModel.getMessage());
          } else {
            SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, commonModel.getMessage());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onAsync(AsyncTask asyncTask) {

      }

      @Override
      public void onCancelled() {

      }
    }, "POST");
  }

  /**
   * Reads enable, file-uploaded and age-verified flags from the server and maps them onto the
   * switch and the pending-approval label.
   */
  private void getAgeRestrictionStatus() {
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));

    new ApiCall(mContext, binding.coordinatorlayout, "https://api.shop.example/ws/v1.0/auth.get_age_restrict_category_status", params,
      AgeRestrictionModel.class, false, new ApiCall.OnResultListener() {
      @Override
      public void onResult(boolean status, Object obj) {
        try {
          AgeRestrictionModel ageRestrictionModel = (AgeRestrictionModel) obj;
          if (ageRestrictionModel.isStatus()) {
            AgeRestrictionDataItem ageRestrictionDataItem = ageRestrictionModel.getAgeRestrictionDataItem();
            // enable y checks the switch. enable n with a file uploaded but not yet verified
            // unchecks it and shows the pending-approval label. Every other combination only
            // unchecks it, so the last two branches have the same effect.
            if (ageRestrictionDataItem.getEnable().equalsIgnoreCase("y")) {
              binding.tbAgeRestriction.setChecked(true);
            } else if (ageRestrictionDataItem.getEnable().equalsIgnoreCase("n")
              && ageRestrictionDataItem.getFileUploaded().equalsIgnoreCase("y")
              && ageRestrictionDataItem.getIsAgeVerify().equalsIgnoreCase("n")) {
              binding.tbAgeRestriction.setChecked(false);
              binding.tvApprovalPending.setVisibility(View.VISIBLE);
            } else if (ageRestrictionDataItem.getEnable().equalsIgnoreCase("n")
              && ageRestrictionDataItem.getFileUploaded().equalsIgnoreCase("y")
              && ageRestrictionDataItem.getIsAgeVerify().equalsIgnoreCase("y")) {
              binding.tbAgeRestriction.setChecked(false);
            } else {
              binding.tbAgeRestriction.setChecked(false);
            }

          } else {
            // A non-success reply is read as CommonModel for its message; any cast or null error
            // lands in the catch and is only logged.
            CommonModel falseModel = (CommonModel) obj;
            SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, falseModel.getMessage());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onAsync(AsyncTask asyncTask) {

      }

      @Override
      public void onCancelled() {

      }
    }, "POST");
  }

  /**
   * Three request codes chain the document flow: camera capture, then crop, then compression. A
   * separate code reloads addresses after one is added.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_ADD_ADDRESS) {
      if (resultCode == RESULT_OK) {
        getAddress();
      }
    } else if (requestCode == CAMERA_CAPTURE) {
      if (resultCode == RESULT_OK) {
        // Uses the URI saved in pickImage. The field is not kept across activity recreation, so if
        // it is null when the camera returns, the crop step is skipped.
        if (outputFileUri != null) {
          CropImage.activity(outputFileUri)
            .setGuidelines(CropImageView.Guidelines.ON)
            .setCropShape(CropImageView.CropShape.RECTANGLE)
            .setAutoZoomEnabled(true)
            .start(this);
        }
      }
    } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
      CropImage.ActivityResult result = CropImage.getActivityResult(data);
      if (resultCode == RESULT_OK) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          selectedDoc = result.getUriFilePath(mContext, true).replaceAll("file://", "");
          Log.e(TAG, "onActivityResult: " + result.getUriFilePath(mContext, true).replaceAll("file://", ""));
        } else {
          selectedDoc = result.getUriContent().toString().replaceAll("file://", "");
          Log.e(TAG, "onActivityResult: " + result.getUriContent().toString().replaceAll("file://", ""));
        }
        // If compression throws, compressedPath stays empty, selectedDoc keeps the uncompressed
        // path and the upload field keeps its old text.
        String compressedPath = "";
        File newFile = new File(selectedDoc);
        try {
          // Re-encodes the cropped image as JPEG at quality 90 into a new file. Its absolute path
          // replaces selectedDoc, and the field shows only the file name from Util.getFileName.
          File compressedImageFile = new Compressor(mContext).setQuality(90)
            .setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(newFile);

          compressedPath = compressedImageFile.getAbsolutePath();
          selectedDoc = compressedPath;
          binding.etUploadDoc.setText(Util.getFileName(selectedDoc));
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Logs the size check only; its result does not block the upload.
        Log.e(TAG, "selectedFilePath 1 : " + Validator.isImageSizeLessThanTen(compressedPath));
      } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
        Exception error = result.getError();
        SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, error.getMessage());
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar home arrow behaves like the back button; super is still called with the item.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    // The upload field is wired as a button here: tapping it starts the permission and camera
    // flow.
    switch (v.getId()) {
      case R.id.tv_add_address:
        Intent intent = new Intent(mContext, AddDeliveryAddressActivity.class);
        startActivityForResult(intent, REQUEST_ADD_ADDRESS);
        break;
      case R.id.btn_update:
        // The keyboard is hidden only when every field passes, so the error messages stay in view
        // while the user corrects them.
        if (isInputValid()) {
          Util.hideKeyboard(this);
          changePassword(binding.etCurrentPassword.getText().toString(),
            binding.etNewPassword.getText().toString(),
            binding.etConfirmNewPassword.getText().toString());
        }
        break;
      case R.id.btn_cancel:
        onBackPressed();
        break;
      case R.id.et_upload_doc:
        checkPermission();
        break;
      case R.id.btn_submit:
        // Submit checks only the text shown in the field, not selectedDoc itself.
        if (Validator.isEmpty(binding.etUploadDoc.getText().toString())) {
          binding.tilUploadDoc.setErrorEnabled(true);
          binding.tilUploadDoc.setError(getString(R.string.error_upload_doc));
        } else {
          uploadIdentityDoc();
        }
        break;
    }
  }

  /**
   * Checks all three fields without stopping at the first error, so every field shows its message
   * at once. The new password fails if empty or if Validator.isPasswordLessThanSix says so. The
   * confirmation is compared trimmed with the trimmed new password. The current password is not
   * trimmed here, but changePassword trims all three before sending.
   */
  private boolean isInputValid() {
    boolean result = true;
    if (Validator.isEmpty(binding.etCurrentPassword.getText().toString())) {
      result = false;
      binding.tilCurrentPassword.setErrorEnabled(true);
      binding.tilCurrentPassword.setError(getString(R.string.error_enter_current_password));
    }
    if (Validator.isEmpty(binding.etNewPassword.getText().toString())) {
      result = false;
      binding.tilNewPassword.setErrorEnabled(true);
      binding.tilNewPassword.setError(getString(R.string.error_enter_new_password));
    } else if (Validator.isPasswordLessThanSix(binding.etNewPassword.getText().toString())) {
      result = false;
      binding.tilNewPassword.setErrorEnabled(true);
      binding.tilNewPassword.setError(getString(R.string.error_password_length));
    }
    if (Validator.isEmpty(binding.etConfirmNewPassword.getText().toString().trim())) {
      result = false;
      binding.tilConfirmNewPassword.setErrorEnabled(true);
      binding.tilConfirmNewPassword.setError(getString(R.string.error_confirm_password));
    } else if (!Validator.isPasswordMatch(binding.etNewPassword.getText().toString().trim(), binding.etConfirmNewPassword.getText().toString().trim())) {
      result = false;
      binding.tilConfirmNewPassword.setErrorEnabled(true);
      binding.tilConfirmNewPassword.setError(getString(R.string.error_password_match));
    }
    return result;
  }

  /**
   * The doc_file part is added only when selectedDoc is non-empty; otherwise the request carries
   * just user_id. On success the field and selectedDoc are both emptied, so submitting again fails
   * the empty check in onClick.
   */
  private void uploadIdentityDoc() {
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));

    final LinkedHashMap<String, File> paramsFile = new LinkedHashMap<>();
    if (!Validator.isEmpty(selectedDoc)) {
      paramsFile.put("doc_file", new File(selectedDoc));
    }
    new ApiCall(mContext, binding.coordinatorlayout, "https://api.shop.example/ws/v1.0/auth.update_user_identity_proof", params, paramsFile,
      CommonModel.class, true, new ApiCall.OnResultListener() {
      @Override
      public void onResult(boolean status, Object obj) {
        try {
          CommonModel commonModel = (CommonModel) obj;
          if (commonModel.isStatus()) {
            binding.etUploadDoc.setText("");
            selectedDoc = "";
            ToastMaster.showToastShort(mContext, commonModel.getMessage());
          } else {
            SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, commonModel.getMessage());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onAsync(AsyncTask asyncTask) {

      }

      @Override
      public void onCancelled() {
        Log.e(TAG, "onCancelled");
      }
    }, "POST");
  }

  /**
   * All three passwords are trimmed before sending. Success shows the server message and closes
   * the screen; failure keeps the screen open with the message in a snackbar.
   */
  private void changePassword(String oldPassword, String newPassword, String confirmPassword) {
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
    params.put("current_password", oldPassword.trim());
    params.put("new_password", newPassword.trim());
    params.put("confirm_password", confirmPassword.trim());

    new ApiCall(mContext, binding.coordinatorlayout, "https://api.shop.example/ws/v1.0/auth.changePassword", params,
      CommonModel.class, true, new ApiCall.OnResultListener() {
      @Override
      public void onResult(boolean status, Object obj) {
        try {
          CommonModel commonModel = (CommonModel) obj;
          if (commonModel.isStatus()) {
            ToastMaster.showToastShort(mContext, commonModel.getMessage());
            finish();
          } else {
            SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, commonModel.getMessage());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onAsync(AsyncTask asyncTask) {

      }

      @Override
      public void onCancelled() {
        Log.e(TAG, "onCancelled");
      }
    }, "POST");
  }


  /**
   * status true with a successful model replaces the whole list, then asks for the default address
   * to highlight. status false reads obj as CommonModel and shows its message in place of the
   * list. A successful call whose model status is false leaves the list as it was.
   */
  private void getAddress() {
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));

    new ApiCall(mContext, binding.coordinatorlayout, "https://api.shop.example/ws/v1.0/product.getDeliveryAddress", params,
      AddressModel.class, false, new ApiCall.OnResultListener() {
      @Override
      public void onResult(boolean status, Object obj) {
        try {
          if (status) {
            AddressModel addressModel = (AddressModel) obj;
            if (addressModel.getStatus()) {
              binding.rvAddress.setVisibility(View.VISIBLE);
              binding.tvNoData.setVisibility(View.GONE);
              addressList.clear();
              addressList.addAll(addressModel.getAddressDataItemList());
              addressAdapter.notifyDataSetChanged();
              getDefaultAddress(addressModel.getAddressDataItemList());
            }
          } else {
            CommonModel falseModel = (CommonModel) obj;
            binding.rvAddress.setVisibility(View.GONE);
            binding.tvNoData.setVisibility(View.VISIBLE);
            binding.tvNoData.setText(falseModel.getMessage());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onAsync(AsyncTask asyncTask) {

      }

      @Override
      public void onCancelled() {

      }
    }, "POST");
  }

  /**
   * The adapter selection changes only after the server confirms, so a failed request leaves the
   * earlier default highlighted.
   */
  private void setDefaultAddress(final AddressDataItem addressDataItem) {
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
    params.put("address_id", "" + addressDataItem.getId());
    new ApiCall(mContext, binding.coordinatorlayout, "https://api.shop.example/ws/v1.0/user.set_default_address", params,
      CommonModel.class, true, new ApiCall.OnResultListener() {
      @Override
      public void onResult(boolean status, Object obj) {
        try {
          CommonModel commonModel = (CommonModel) obj;
          if (commonModel.isStatus()) {
            addressAdapter.setSelected(addressDataItem.getId());
            ToastMaster.showToastShort(mContext, commonModel.getMessage());
          } else {
            SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, commonModel.getMessage());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onAsync(AsyncTask asyncTask) {

      }

      @Override
      public void onCancelled() {

      }
    }, "POST");
  }

  /**
   * The parameter shadows the field and holds the list just received by getAddress. A linear scan
   * highlights the entry whose id equals the default's id. If none matches, or the call fails,
   * nothing is highlighted.
   */
  private void getDefaultAddress(final List<AddressDataItem> addressList) {
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));

    new ApiCall(mContext, binding.coordinatorlayout, "https://api.shop.example/ws/v1.0/user.get_default_address", params,
      DefaultAddressModel.class, false, new ApiCall.OnResultListener() {
      @Override
      public void onResult(boolean status, Object obj) {
        try {
          if (status) {
            DefaultAddressModel defaultAddressModel = (DefaultAddressModel) obj;
            if (defaultAddressModel.getStatus()) {
              for (int i = 0; i < addressList.size(); i++) {
                AddressDataItem addressDataItem = addressList.get(i);
                if (addressDataItem.getId() == defaultAddressModel.getAddressDataItem().getId()) {
                  addressAdapter.setSelected(addressList.get(i).getId());
                }
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onAsync(AsyncTask asyncTask) {

      }

      @Override
      public void onCancelled() {

      }
    }, "POST");
  }
}
