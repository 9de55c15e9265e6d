/*
 * Modal dialog that shows a version prompt and walks the user through downloading and installing
 * the new APK. initViews picks the starting state from the force flag and from whether the APK
 * file already exists, and updateConfirmButton switches the confirm button between download,
 * install and retry. startDownload hands a listener to UpgradeManager; its callbacks turn byte
 * counts into a percentage bar and, on success, switch to install and press it automatically. The
 * cancelled flag, set by dismiss, turns every later callback into a no-op so a closed dialog is
 * not updated.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dk.common.R;
import cn.com.dk.sapp.update.bean.VersionInfo;

import java.io.File;

public class UpgradeDialog extends Dialog {
    private final String logTag = UpgradeDialog.class.getSimpleName();
    /**
     * Kept in a field because UpgradeManager's dispatcher holds listeners only through
     * WeakReference; without this strong reference the listener could be collected mid-download
     * and updates would stop.
     */
    private ApkDownloadTask.DownloadListener downloadListener;
    private int screenWidth = -1;
    protected final VersionInfo versionInfo;
    protected TextView titleView;
    protected TextView contentView;
    protected Button cancelButton;
    protected Button confirmButton;
    protected View progressLayout;
    protected ProgressBar progressBar;
    protected TextView progressText;
    /**
     * Last percentage drawn, -1 while the progress row is hidden; lets updateProgress skip
     * redundant redraws.
     */
    protected int progress = -1;
    protected Context context;
    /**
     * Set once by dismiss() and never cleared, so a dismissed dialog never starts a download or
     * reacts to one still running.
     */
    private boolean cancelled = false;

    public UpgradeDialog(final Context context, final VersionInfo verNode) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        versionInfo = verNode;
        // The back key and outside touches cannot close it; for a forced update the cancel button
        // is hidden as well, so the dialog itself offers no close control.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        cancelled = true;
        super.dismiss();
    }

    private boolean isForceUpdate() {
        return versionInfo.needForce();
    }

    protected void initViews() {
        View view = getLayoutInflater().inflate(R.layout.dialog_upgrade_ly,
                null);
        // title
        titleView = (TextView) view.findViewById(R.id.upgrade_dialog_tv_title);
        // content
        contentView = (TextView) view.findViewById(R.id.upgrade_dialog_tv_content);

        // The prompt is rendered as HTML, so markup in it is formatted rather than shown
        // literally.
        contentView.setText(Html.fromHtml(versionInfo.getPrompt()));
        // cancel
        cancelButton = (Button) view.findViewById(R.id.upgrade_dialog_btn_cancel);
        // confirm
        confirmButton = (Button) view.findViewById(R.id.upgrade_dialog_btn_confirm);
        // Starts in install state when the saved APK path names an existing file, otherwise in
        // download state; an empty or null path counts as no file.
        boolean force = isForceUpdate();
        boolean fileok = false;
        String apkPath = versionInfo.getApkFilePath();
        if (!TextUtils.isEmpty(apkPath)) {
            File apkFile = new File(versionInfo.getApkFilePath());
            fileok = apkFile.exists();
        }

        updateCancelButton(force);
        updateConfirmButton(fileok ? 1 : 0);

        // Width is 85% of the screen width read in the constructor, e.g. 1080 pixels gives (int)
        // 918.0 = 918.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                (int) (this.screenWidth * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
    }

    /**
     * The parameter means hide, and a forced update passes true; the click listener is attached
     * only when the button is shown.
     */
    private void updateCancelButton(boolean hide) {
        if (hide) {
            if (cancelButton.getVisibility() != View.GONE) {
                cancelButton.setVisibility(View.GONE);
            }
        } else {
            if (cancelButton.getVisibility() != View.VISIBLE) {
                cancelButton.setVisibility(View.VISIBLE);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
    }

    /**
     * States: 0 download, 1 install from versionInfo's current APK path, 2 retry after a failed
     * download. Any other value still makes the button visible but leaves its text and listener
     * unchanged.
     */
    private void updateConfirmButton(int state) {
        if (confirmButton.getVisibility() != View.VISIBLE) {
            confirmButton.setVisibility(View.VISIBLE);
        }

        switch (state) {
            case 0: {
                confirmButton.setText(R.string.upgrade_dialog_btn_download);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding the button stops a second tap from starting another download; it
                        // comes back only through a later updateConfirmButton call from a download
                        // outcome.
                        confirmButton.setVisibility(View.GONE);
                        startDownload();
                    }
                });
            }
            break;

            // 安装
            case 1: {
                confirmButton.setText(R.string.upgrade_dialog_btn_install);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the path stored by onGwEnd or onUrlEnd when this state was entered
                        // after a download.
                        ApkInstaller.installApk(versionInfo.getApkFilePath());
                    }
                });
            }
            break;

            // 重新下载
            case 2: {
                confirmButton.setText(context.getString(R.string.upgrade_dialog_btn_download_failure));
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmButton.setVisibility(View.GONE);
                        startDownload();
                    }
                });
            }
            break;

            default:
                break;
        }
    }

    /**
     * A negative value hides the row and resets the cache, 0 to 100 shows it. Views are looked up
     * lazily on the first non-negative call, so a negative call before that does nothing.
     */
    private void updateProgress(int progress) {
        if (progress < 0) {
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
                this.progress = -1;
            }
        } else {
            if (progressLayout == null) {
                progressLayout = findViewById(R.id.upgrade_dialog_ll_progress);
                progressBar = (ProgressBar) progressLayout
                        .findViewById(R.id.upgrade_dialog_pb_down);
                progressText = (TextView) progressLayout
                        .findViewById(R.id.upgrade_dialog_tv_progress);
            }

            if (progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
            }

            // Redraws only on a change, e.g. callbacks at 10 200 and 10 300 of 1 000 000 bytes
            // both give 1% and draw once.
            if (this.progress != progress) {
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
                this.progress = progress;
            }
        }
    }

    private void startDownload() {
        if (!cancelled) {
            // Shows 0% right away, before the first callback arrives.
            updateProgress(0);

            downloadListener = new ApkDownloadTask.DownloadListener() {
                @Override
                public void onStart() {
                    Log.d(logTag, "downloadStart,isCancel=" + cancelled);
                    if (cancelled) {
                        return;
                    }
                }

                @Override
                public void onGwStart() {
                    Log.d(logTag, "downloadGwStart,isCancel=" + cancelled);
                    if (!cancelled) {
                        updateProgress(0);
                    }
                }

                @Override
                public void onGwProgress(int soFarBytes, int totalBytes) {
                    Log.d(logTag, "downloadGwProgress,isCancel=" + cancelled + ",soFarBytes=" + soFarBytes
                            + ",totalBytes=" + totalBytes);
                    if (!cancelled) {
                        // Example: 512 000 of 2 048 000 bytes gives 51 200 000 / 2 048 000 = 25.0,
                        // drawn as 25%; a total of 0 or less shows 0. The float multiply avoids
                        // the int overflow soFarBytes * 100 would hit above about 21 MB.
                        int rate = totalBytes > 0 ? (int) ((soFarBytes * 100.00f) / totalBytes) : 0;
                        updateProgress(rate);
                    }
                }

                @Override
                public void onGwEnd(boolean success, String apkFile) {
                    Log.d(logTag, "downloadGwEnd,isCancel=" + cancelled + ",success=" + success + ",apkFile=" + apkFile);
                    if (!cancelled) {
                        // Records where the APK landed, hides the bar, switches to install and
                        // presses it, so installing starts without another tap.
                        if (success) {
                            versionInfo.setApkFilePath(apkFile);
                            updateProgress(-1);
                            updateConfirmButton(1);
                            confirmButton.performClick();
                        } else {
                            // Only a toast: after a gateway error ApkDownloadTask moves on to the
                            // URL, so the button stays hidden until the URL outcome.
                            ToastUtils.showToast(context, "下载失败!");
                        }
                    }
                }

                @Override
                public void onUrlStart() {
                    Log.d(logTag, "downloadUrlStart,isCancel=" + cancelled);
                    if (!cancelled) {
                        ToastUtils.showToast(context, "下载开始!");
                    }
                }

                @Override
                public void onUrlProgress(int soFarBytes, int totalBytes) {
                    Log.d(logTag, "downloadUrlProgress,isCancel=" + cancelled + ",soFarBytes=" + soFarBytes
                            + ",totalBytes=" + totalBytes);
                    if (!cancelled) {
                        int rate = totalBytes > 0 ? (int) ((soFarBytes * 100.00f) / totalBytes) : 0;
                        updateProgress(rate);
                    }
                }

                @Override
                public void onUrlEnd(boolean success, String apkFile) {
                    Log.d(logTag, "downloadUrlEnd,isCancel=" + cancelled + ",success=" + success + ",apkFile=" + apkFile);
                    if (!cancelled) {
                        if (success) {
                            versionInfo.setApkFilePath(apkFile);
                            updateProgress(-1);
                            updateConfirmButton(1);
                            confirmButton.performClick();
                        } else {
                            // A URL failure ends the task, so the retry state brings the button
                            // back; tapping it calls startDownload, and UpgradeManager builds a
                            // fresh ApkDownloadTask because the failed one is finished.
                            ToastUtils.showToastWithDuration(context, context.getString(R.string.upgrade_dialog_download_failure_retry), Toast.LENGTH_LONG);
                            updateProgress(-1);
                            updateConfirmButton(2);
                        }
                    }
                }

                @Override
                public void onEnd() {
                    Log.d(logTag, "downloadEnd,isCancel=" + cancelled);
                }
            };
            // If a download is already running, UpgradeManager adds this listener to it rather
            // than starting another, so the dialog can join a silent download in progress but
            // misses callbacks sent before it joined.
            UpgradeManager.getInstance().downloadVersionApk(getContext(), versionInfo, downloadListener);
        }
    }
}
