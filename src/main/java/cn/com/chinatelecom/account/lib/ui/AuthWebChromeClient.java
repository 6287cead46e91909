/*
 * Drives a WebView page's progress bar and answers its file-picker requests. A picker request
 * stores the page's callback and starts a system content chooser for a result. The hosting
 * activity later hands the chosen Uri to receiveData or receiveDataFor5, which deliver it once and
 * then clear the callback. Two request codes keep the single-Uri path and the Uri-array path
 * apart.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 页面加载进度和页面的文件选择
 */
class AuthWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private final ProgressBar progressBar;
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    AuthWebChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // At 100 the bar is hidden; any lower value, such as 40, shows it again.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    /**
     * 5.0以下的文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        this.uploadFile = uploadFile;
        pickFile(10000);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.uploadFiles = filePathCallback;
        pickFile(10001);
        // Returning true tells WebView the chooser is handled here, so filePathCallback has to be
        // answered later through receiveDataFor5.
        return true;
    }

    private void pickFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    void receiveData(Uri uri) {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(uri);
            uploadFile = null;
        }
    }

    void receiveDataFor5(Uri uri) {
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Clearing the callback stops a second result from reaching a callback that was
            // already used.
            uploadFiles = null;
        }
    }
}
