/*
 * Binds SettingFragment's layout views to its fields and click handlers through ButterKnife, and
 * builds an unbinder that later undoes that work. bind looks up each required view by id in the
 * source and casts it to the field's type. For clickable rows it also attaches a debouncing
 * listener that calls the matching fragment method. Every clickable view is also kept on the
 * InnerUnbinder, because eight of those rows have no field on the fragment and unbind still has to
 * detach their listeners. The unbinder holds the fragment until unbind is called once, then drops
 * it.
 */
package com.norvenor.revenger.wallpaper.view.main.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded on it as
    // soon as it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming the description string when the id is absent
    // from the source, so each of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.swt_notify, "field 'mSwtNotifyUpdate'");
    // castView casts to the declared type of mSwtNotifyUpdate, a Switch; a layout element of
    // another type fails here with the same description.
    target.mSwtNotifyUpdate = finder.castView(view, R.id.swt_notify, "field 'mSwtNotifyUpdate'");
    view = finder.findRequiredView(source, R.id.swt_audio, "field 'mSwtAudio'");
    target.mSwtAudio = finder.castView(view, R.id.swt_audio, "field 'mSwtAudio'");
    view = finder.findRequiredView(source, R.id.tv_display_mode, "field 'mTvDisplayMode'");
    target.mTvDisplayMode = finder.castView(view, R.id.tv_display_mode, "field 'mTvDisplayMode'");
    view = finder.findRequiredView(source, R.id.tv_audio_mode, "field 'mTvAudioMode'");
    target.mTvAudioMode = finder.castView(view, R.id.tv_audio_mode, "field 'mTvAudioMode'");
    // For rows bound to both a field and a method, the description names both, so a missing view
    // reports every binding that depends on it.
    view = finder.findRequiredView(source, R.id.row_setting_premium, "field 'mRowSettingPremium' and method 'settingBuyPremium'");
    target.mRowSettingPremium = finder.castView(view, R.id.row_setting_premium, "field 'mRowSettingPremium'");
    // Stored so unbind can clear this listener; nulling the fragment field alone would leave the
    // listener on the view.
    unbinder.premiumView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables clicking
    // after the current one, so a rapid double tap calls settingBuyPremium once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingBuyPremium();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_notify_update, "field 'mRowSettingNotifyUpdate' and method 'settingNotifyUpdate'");
    target.mRowSettingNotifyUpdate = finder.castView(view, R.id.row_setting_notify_update, "field 'mRowSettingNotifyUpdate'");
    unbinder.notifyUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingNotifyUpdate();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_fb, "field 'mRowFacebook' and method 'settingFb'");
    target.mRowFacebook = finder.castView(view, R.id.row_setting_fb, "field 'mRowFacebook'");
    unbinder.fbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingFb();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_shopping, "field 'mRowShopping' and method 'settingShopping'");
    target.mRowShopping = finder.castView(view, R.id.row_setting_shopping, "field 'mRowShopping'");
    unbinder.shoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingShopping();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_moreapp, "field 'mRowMoreApp' and method 'settingMoreApp'");
    target.mRowMoreApp = finder.castView(view, R.id.row_setting_moreapp, "field 'mRowMoreApp'");
    unbinder.moreAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingMoreApp();
      }
    });
    view = finder.findRequiredView(source, R.id.underline_moreapp, "field 'mUnderlineMoreApp'");
    // The field is declared as a plain View, so no cast is needed.
    target.mUnderlineMoreApp = view;
    view = finder.findRequiredView(source, R.id.row_setting_ytb, "field 'mRowYtb' and method 'settingYtb'");
    target.mRowYtb = finder.castView(view, R.id.row_setting_ytb, "field 'mRowYtb'");
    unbinder.ytbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingYtb();
      }
    });
    // Views without a click handler are not stored on the unbinder; nulling the field is enough.
    view = finder.findRequiredView(source, R.id.tv_version, "field 'mTvVersion'");
    target.mTvVersion = finder.castView(view, R.id.tv_version, "field 'mTvVersion'");
    // This row has no fragment field, so the unbinder's parallaxView is the only handle left for
    // detaching its listener.
    view = finder.findRequiredView(source, R.id.row_setting_parallax, "method 'settingParallaxEffect'");
    unbinder.parallaxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingParallaxEffect();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_display, "method 'settingDisplayMode'");
    unbinder.displayModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingDisplayMode();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_live_sound, "method 'settingLiveWallpaperSound'");
    unbinder.liveSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingLiveWallpaperSound();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_feedback, "method 'settingFeedback'");
    unbinder.feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_rate, "method 'settingRating'");
    unbinder.ratingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingRating();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_share, "method 'settingSharing'");
    unbinder.sharingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingSharing();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_privacy, "method 'settingPrivacy'");
    unbinder.privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingPrivacy();
      }
    });
    view = finder.findRequiredView(source, R.id.row_setting_disclaimer, "method 'settingDisclaimer'");
    unbinder.disclaimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingDisclaimer();
      }
    });
    // Returned so the caller can later clear the fields and listeners through unbind.
    return unbinder;
  }

  /**
   * Overridable hook: a subclass binder can return an InnerUnbinder subclass whose unbind(T)
   * clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Its view fields are assigned directly by bind, so an instance is complete only after bind
   * returns.
   */
  protected static class InnerUnbinder<T extends SettingFragment> implements Unbinder {
    /**
     * Non-null until the first unbind; null marks the bindings as already cleared.
     */
    private T target;

    View premiumView;
    View notifyUpdateView;
    View fbView;
    View shoppingView;
    View moreAppView;
    View ytbView;
    View parallaxView;
    View displayModeView;
    View liveSoundView;
    View feedbackView;
    View ratingView;
    View sharingView;
    View privacyView;
    View disclaimerView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The target is handed to the protected overload before being nulled, so that overload can
      // still clear its fields.
      unbind(target);
      target = null;
    }

    /**
     * Follows the order of bind: each stored view loses its listener before the matching fragment
     * field is nulled. The method-only rows have no field, so only their listeners are cleared.
     */
    protected void unbind(T target) {
      target.mSwtNotifyUpdate = null;
      target.mSwtAudio = null;
      target.mTvDisplayMode = null;
      target.mTvAudioMode = null;
      premiumView.setOnClickListener(null);
      target.mRowSettingPremium = null;
      notifyUpdateView.setOnClickListener(null);
      target.mRowSettingNotifyUpdate = null;
      fbView.setOnClickListener(null);
      target.mRowFacebook = null;
      shoppingView.setOnClickListener(null);
      target.mRowShopping = null;
      moreAppView.setOnClickListener(null);
      target.mRowMoreApp = null;
      target.mUnderlineMoreApp = null;
      ytbView.setOnClickListener(null);
      target.mRowYtb = null;
      target.mTvVersion = null;
      parallaxView.setOnClickListener(null);
      displayModeView.setOnClickListener(null);
      liveSoundView.setOnClickListener(null);
      feedbackView.setOnClickListener(null);
      ratingView.setOnClickListener(null);
      sharingView.setOnClickListener(null);
      privacyView.setOnClickListener(null);
      disclaimerView.setOnClickListener(null);
    }
  }
}
