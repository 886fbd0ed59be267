/*
 * Package-private presenter contract that extends BasePresenter with page, visibility, touch,
 * title, refresh, view-binding and back-press callbacks. Only onTouch and handleBackPress return a
 * boolean result.
 */
package app.presenter;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralsavia.paperlitsp.presentation.view.activity.MenuBaseActivity;

interface PresenterView extends BasePresenter {
    void onPageReady();

    void onStart();

    void onAppear();

    void onStopped();

    boolean onTouch(@NonNull MotionEvent event);

    void onTitleChanged(String title);

    void onRefresh();

    void onViewBound(View view);

    void show();

    void hide();

    void onDetach();

    void onFirstResume();

    void onReady();

    void onHidden();

    boolean handleBackPress(MenuBaseActivity activity);
}
