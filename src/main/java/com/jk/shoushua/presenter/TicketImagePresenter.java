/*
 * Handles a ticket image URL in two independent ways. A background thread downloads the image with
 * Glide and saves the bitmap through ResourceUtil. At the same time ApiClient sends a request with
 * the same URL and hands the returned data to the view. Nothing orders the two, so the save may
 * end before or after the view is updated. The progress dialog opened before both is closed only
 * by the ApiClient callback.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.jk.shoushua.R;
import com.jk.shoushua.contract.HintPresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.ResourceUtil;

import java.util.concurrent.ExecutionException;

/**
 * 查看小票
 */

public final class TicketImagePresenter implements HintPresenter {
    private Context context;
    private HintPresenter.HintView view;

    public TicketImagePresenter(Context context, HintPresenter.HintView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadTicketImage(String imgUrl) {
        final RequestModel.TicketImg req = new RequestModel.TicketImg();
        req.setImgUrl(imgUrl);
        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        // The thread is started and never joined; its bitmap is only saved, never reported to the
        // view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // loadBitmap blocks, so it has to stay off the main thread. A failed load returns
                // null, and that null is still passed to saveBitmap.
                Bitmap bitmap = loadBitmap(imgUrl);
                ResourceUtil.saveBitmap(context, bitmap);
            }
        }).start();

        ApiClient.getInstance().send(req, new ApiClient.ResponseCallback<ResponseModel.FileServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.FileServerResponseModel data) {
                DialogHelper.dismissProgressDialog();
                // The view receives the file server reply's getData() value, not the bitmap saved
                // above.
                view.onTicketImageLoaded(data.getData());
            }

            @Override
            public void onError(String encryptErrorCode, String encryptMessage) {
                DialogHelper.dismissProgressDialog();
                view.onTicketImageError(encryptMessage);
            }
        });
    }

    /**
     * Blocks the calling thread until Glide delivers a bitmap or fails. Interruption or a load
     * failure prints the stack trace and returns null.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // submit(1000, 1000) requests a 1000 by 1000 target size, and get() waits for the
            // result.
            bitmap = Glide.with(context).asBitmap().load(url).submit(1000, 1000).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
