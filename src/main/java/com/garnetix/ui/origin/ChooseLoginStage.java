/*
 * The first login screen. It offers the login buttons built by LoginButtonsBuilder and can also
 * start an automatic login. When the builder's close callback fires, the activity finishes and
 * startLogin runs. startLogin is guarded by loggingIn and shows a loading dialog that back cannot
 * dismiss. With a saved username and password it logs in through CredentialLoginTask; otherwise a
 * background thread waits one second and then connects a GuestLoginRequest. Success saves the
 * login to the SDK and the local UserDao and closes via finishLogin; failure shows a toast and
 * clears loggingIn. The dialog's switch button interrupts the guest request and opens
 * OriginalLoginActivity in switch mode.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetix.manager.TrackManager;
import com.garnetix.network.GuestLoginRequest;
import com.garnetix.network.LoginRequest;

import ui.login.LoginButtonsBuilder;

import util.Logger;
import util.ResourceUtil;
import util.UserDao;

public class ChooseLoginStage extends Stage
{
	public UserDao userDao;
	/**
	 * Rebuilt by each startLogin; the delayed connect thread and the switch button read whichever
	 * task this field holds at that moment.
	 */
	public GuestLoginRequest loginTask;
	/**
	 * Set by startLogin to block a second concurrent login; cleared on failure, on switch, and
	 * after a successful login has been saved.
	 */
	public boolean loggingIn = false;
	/**
	 * Set in onCreateView; showLoadingDialog needs it for resource lookups.
	 */
	public Context context;
	public Dialog loadingDialog;

	public void launchSwitchActivity(Activity activity, boolean isLoginStage)
	{
		startSwitchActivity(activity, isLoginStage);
	}

	@Override
	public void goBack()
	{
		super.goBack();
		
		MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_closedialog"));
		
		finishLogin(true);
	}
	
	public final void dismissLoading()
	{
		// Dismisses but keeps the reference, so showLoadingDialog's own isShowing check still
		// works on the old dialog.
		if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
		{
			this.loadingDialog.dismiss();
		}
	}
	
	public final void connectAfterDelay()
	{
		// Runs off the UI thread: it sleeps 1000 ms, then connects unless the task reports itself
		// interrupted. An interrupted sleep is ignored and the check still runs. Example: switch
		// tapped about 500 ms in, interrupt() is called, the check fails and no request is sent.
		new Thread()
	    {
	      public void run()
	      {
	        try
	        {
	          Thread.sleep(1000L);
	        }
	        catch (InterruptedException e)
	        {
	        }
	        if (!(ChooseLoginStage.this.loginTask.isInterrupted()))
	        {
				MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_login_start"));
	          ChooseLoginStage.this.loginTask.connect();
	        }
	      }
	    }
	    .start();
	}
	
	public final void createLoginTask()
	{
		this.loginTask = new GuestLoginRequest()
		{
			@Override
			public void onGuestLogin(String username, String password, String userId, String displayName, String loginToken, String accountType, String extraData)
			{
				MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_login_sucess"));
				
				// The SDK login info is saved and first-login cleared before the stage closes; the
				// local DAO record follows later as a posted UI task.
				MovgaSdk.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken, accountType, extraData);
				MovgaSdk.getInstance().getUserInfoStore().setFirstLogin(Boolean.FALSE);
				ChooseLoginStage.this.dismissLoading();
				ChooseLoginStage.this.finishLogin(true);

				// The local user record is saved with the device's current time. loggingIn is
				// cleared only after that save.
				MovgaSdk.getInstance().runOnUiThread(new Runnable()
				{
					public void run()
					{
						ChooseLoginStage.this.userDao = MovgaSdk.getInstance().getUserDao();
						long loginTime = System.currentTimeMillis();
						ChooseLoginStage.this.userDao.saveUser(username, password, userId, displayName, loginToken, accountType, loginTime, 1);
						ChooseLoginStage.this.loggingIn = false;
					}
				});
			}

			@Override
			public void onFailed(int code, String message)
			{
				MovgaSdk.getInstance().showToast(message);
				// Failure tracking is sent only for positive codes; a code of 0 or below still
				// shows the toast and clears the flag.
				if(code > 0) MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_login_failure"));
				ChooseLoginStage.this.dismissLoading();
				ChooseLoginStage.this.loggingIn = false;
			}
		};
	}
	
	public void startLogin()
	{
		if (this.loggingIn)
		{
			return;
		}
		this.loggingIn = true;

		// Both come from the stored user info; an empty value for either sends the flow to the
		// guest request path below.
		String username = MovgaSdk.getInstance().getUserInfoStore().getUserName();
		String password = MovgaSdk.getInstance().getUserInfoStore().getPassword();
		// The guest task is created on both paths. The switch button's interrupt therefore always
		// has a target, although the credential path never connects it.
		createLoginTask();
		showLoadingDialog();
		// without both saved credentials the login task runs instead of a credential login
		if ((TextUtils.isEmpty(username)) || (TextUtils.isEmpty(password)))
		{
			connectAfterDelay();
		}
		else
		{
			loginWithCredentials(username, password);
		}
	}
	
	public final void showLoadingDialog()
	{
		MovgaSdk.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Any dialog still showing is dismissed first, so repeated calls leave one on
				// screen.
				if ((ChooseLoginStage.this.loadingDialog != null) && (ChooseLoginStage.this.loadingDialog.isShowing()))
				{
					ChooseLoginStage.this.loadingDialog.dismiss();
				}
				int dialogStyle = ResourceUtil.getStyleId(ChooseLoginStage.this.context, "garnetix_fullscreen_transparent_dialog");
				int layoutId = ResourceUtil.getLayoutId(ChooseLoginStage.this.context, "garnetix_login_loading");
				final int switchLoginId = ResourceUtil.getViewId(ChooseLoginStage.this.context, "garnetix_loginloading_switch_btn");
				// Attached to the SDK's current activity rather than this stage's, since the close
				// callback finishes the stage's activity just before startLogin runs.
				ChooseLoginStage.this.loadingDialog = new Dialog(MovgaSdk.getInstance().getCurrentActivity(), dialogStyle);
				ChooseLoginStage.this.loadingDialog.setContentView(layoutId);
				// The switch button appears only while MovgaSdk.switchAccountEnabled is true.
				ChooseLoginStage.this.loadingDialog.findViewById(switchLoginId).setVisibility(MovgaSdk.switchAccountEnabled ? View.VISIBLE : View.GONE);
				ChooseLoginStage.this.loadingDialog.findViewById(switchLoginId).setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						if (ChooseLoginStage.this.loginTask != null) ChooseLoginStage.this.loginTask.interrupt();
						if (ChooseLoginStage.this.loadingDialog.isShowing()) ChooseLoginStage.this.loadingDialog.dismiss();
						ChooseLoginStage.this.loggingIn = false;
						// Releases the guard before leaving so a later startLogin can run; the SDK
						// context is cast to Activity to launch the switch screen with
						// isLoginStage false.
						ChooseLoginStage.this.launchSwitchActivity((Activity)MovgaSdk.getInstance().getContext(), false);
					}
				});
				ChooseLoginStage.this.loadingDialog.show();
				// Back cannot dismiss the dialog; it closes only on login success or failure, or
				// through the switch button.
				ChooseLoginStage.this.loadingDialog.setCancelable(false);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		this.context = MovgaSdk.getInstance().getContext();
		int layoutId = ResourceUtil.getLayoutId(this.context, "garnetix_fragment_choose_login");
		View view = inflater.inflate(layoutId, null);
		LoginButtonsBuilder buttonsBuilder = new LoginButtonsBuilder();
		buttonsBuilder.bind(view, getActivity());
		buttonsBuilder.setCallback(new CloseListener()
		{
			public void onClose()
			{
				// The activity finishes first; startLogin then runs with no activity behind the
				// stage, which is why its dialog uses the SDK's current activity.
				if(getActivity() != null) getActivity().finish();
				startLogin();
			}
		});
		View btn = view.findViewById(ResourceUtil.getViewId(this.context, "register_return_btn"));
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				goBack();
			}
		});
		MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_showdialog"));
		return view;
	}

	private class CredentialLoginTask extends LoginRequest
	{

		private final ChooseLoginStage stage;

		public CredentialLoginTask(ChooseLoginStage stage, String username, String password)
		{
			super(username, password);
			this.stage = stage;
		}

		@Override
		public void onLoginSuccess(String username, String password, String userId, String displayName, String loginToken, String accountType, String extraData)
		{
			// Login info and first-login are saved here on the callback thread and again in the UI
			// runnable below. On the UI thread loggingIn is cleared before finishLogin. The DAO
			// save is posted as a further UI task, so it runs after that runnable.
			MovgaSdk.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken, accountType, extraData);
			MovgaSdk.getInstance().getUserInfoStore().setFirstLogin(Boolean.FALSE);

			MovgaSdk.getInstance().runOnUiThread(new Runnable()
			{
				public void run()
				{
					stage.loggingIn = false;
					MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_login_sucess"));
					MovgaSdk.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken, accountType, extraData);
					MovgaSdk.getInstance().getUserInfoStore().setFirstLogin(Boolean.FALSE);
					stage.finishLogin(true);

					MovgaSdk.getInstance().runOnUiThread(new Runnable()
					{
						public void run()
						{
							stage.userDao = MovgaSdk.getInstance().getUserDao();
							long loginTime = System.currentTimeMillis();
							stage.userDao.saveUser(username, password, userId, displayName, loginToken, accountType, loginTime, 1);
						}

					});
				}
			});
			
			// Runs right after posting, without waiting for the posted UI work.
			stage.dismissLoading();
		}

		@Override
		public void onLoginFailed(int code, String message)
		{
			MovgaSdk.getInstance().showToast(message);
			// Mirrors the guest failure path: positive codes are tracked, and both the dialog and
			// the guard are cleared.
			if(code > 0) MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_login_failure"));
			stage.dismissLoading();
			stage.loggingIn = false;
		}
	}


	public void loginWithCredentials(String username, String password)
	{
			// Empty arguments fall back to the stored credentials, which may be empty as well.
			if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
			{
				username = MovgaSdk.getInstance().getUserInfoStore().getUserName();
				password = MovgaSdk.getInstance().getUserInfoStore().getPassword();
			}
			MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_login_start"));
			// The task is not kept in a field, so the switch button, which interrupts only
			// loginTask, cannot stop this request.
			new CredentialLoginTask(this, username, password).connect();
	}
	
	public final void startSwitchActivity(Activity activity, boolean isLoginStage)
	{
		Logger.info("startSwitchActivity ===========>");
		Intent intent = new Intent(activity, OriginalLoginActivity.class);
		// OriginalLoginActivity reads these extras; the boolean is taken from the caller, and the
		// switch button passes false.
		intent.putExtra("IK_REQUEST_STAGE", "SWITCH_ACTIVITY");
		intent.putExtra("LOGIN_SWITCH_IS_LOGIN_STAGE", isLoginStage);
		activity.startActivity(intent);
	}

	/**
	 * Given to LoginButtonsBuilder; onClose finishes the activity and then starts the automatic
	 * login.
	 */
	public interface CloseListener
	{
		void onClose();
	}
}
