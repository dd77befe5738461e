/*
 * Runs the guest login screen: it fills in the most recently used saved account, lets the user
 * pick or delete other saved accounts in a popup list, and signs in with the password stored for
 * the typed name. userDao is the store behind every step, giving the latest name, account types,
 * passwords and the name list, and it gets the new record on a successful login. onCreateView must
 * find the views and set userDao before it calls loadSavedAccount and updateClearButton. The popup
 * is built by showDropdown and set back to null by its own dismiss listener, so each new opening
 * reads the names from userDao again. A row of icons is also built, one for each enabled
 * third-party platform.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.network.LoginRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.Logger;
import util.UserDao;

//游客登录stage
public class TouristLoginStage extends Stage {
    /**
     * 用户名输入框
     */
    public EditText   usernameInput;
    /**
     * 登录按钮
     */
    public Button     loginButton;
    /**
     * 清空登录信息按钮
     */
    public ImageView  clearButton;
    /**
     * 用户帐号logo
     */
    public ImageView  userLogo;
    /**
     * 帐号管理;
     */
    public UserDao    userDao;
    /**
     * 帐号下拉框
     */
    public PopupWindow dropdownPopup;
    /**
     * 帐号下拉框适配器
     */
    public DropdownAdapter dropdownAdapter;
    /**
     * 保存本地密码
     */
    public String            guestPassword;
    /**
     * Holds the type returned by the most recent getUserType lookup. Dropdown rows, their touch
     * and click handlers, and loadSavedAccount all write it, so its value depends on which of them
     * ran last.
     */
    public String            accountType;
    /**
     * Copied into returnStage by onCreateView through setReturnStage.
     */
    public TouristLoginStage loginStage;
    /**
     * 返回到登陆界面
     */
    public Stage             returnStage;

    public void setReturnStage(Stage stage) {
        this.returnStage = stage;
    }

    /**
     * Calls the base goBack first and then finishLogin with true; the success path in login passes
     * false instead.
     */
    @Override
    public void goBack() {
        super.goBack();
        finishLogin(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setReturnStage(loginStage);
        Context context = MovgaSdk.getInstance().getContext();
        int layoutId = util.ResourceUtil.getLayoutId(context, "garnetix_fragment_tourist_login");
        View rootView = inflater.inflate(layoutId, null);
        // Records this stage's name as the last stage shown in the user info store.
        MovgaSdk.getInstance().getUserInfoStore().setLastStage("TouristLoginStage");
        // 快速登录
        int imgIconId = util.ResourceUtil.getViewId(context, "touristlogin_garnetix_login");
        int icon = util.ResourceUtil.getDrawableId(context,"garnetix_icon_red");
        ImageView imgIcon = (ImageView) rootView.findViewById(imgIconId);
        imgIcon.setImageResource(icon);
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OriginalLoginActivity)getActivity()).showGarnetixLoginStage();
            }
        });
        // 返回
        rootView.findViewById(util.ResourceUtil.getViewId(context, "tourist_return_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        userDao = MovgaSdk.getInstance().getUserDao();
        int usernameInputId = util.ResourceUtil.getViewId(context, "touris_login_username_edittext");
        int loginButtonId = util.ResourceUtil.getViewId(context, "garnetix_fragment_tourist_login");
        int clearButtonId = util.ResourceUtil.getViewId(context, "tourist_login_username_clear");
        int userLogoId = util.ResourceUtil.getViewId(context, "login_userlogo");
        usernameInput = (EditText) rootView.findViewById(usernameInputId);
        loginButton = (Button) rootView.findViewById(loginButtonId);
        clearButton = (ImageView) rootView.findViewById(clearButtonId);
        userLogo = (ImageView) rootView.findViewById(userLogoId);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDropdown();
            }
        });
        // These run only after usernameInput, clearButton and userLogo are found and
        // userDao is set, since they read or write all of them.
        loadSavedAccount(); // 加载上次登录的帐号
        //加载第三方平台登录
        setupThirdPartyLogins(rootView);
        updateClearButton(); // 根据帐号个数改变x的显示与否
        return rootView;
    }
    @Override
    public void onStop() {
        super.onStop();
        // The database closes on every stop, while userDao is fetched again only when onCreateView
        // runs.
        userDao.closeDatabase();
    }

    /**
     * 下拉框适配器
     */
    public class DropdownAdapter extends SimpleAdapter {

        /**
         * The same list passed to SimpleAdapter. getCount and getView read it directly.
         */
        public List<HashMap<String, Object>> items;

        public DropdownAdapter(Context context, List<HashMap<String, Object>> list, int resource, String[] from, int[] to) {
            super(context, list, resource, from, to);
            items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position as an Integer, not the row's map. Handlers that need the name read
         * items.get(position) instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row inflates the pulldown layout and stores its views in a tagged holder. A
            // recycled row takes the holder back from its tag, so the lookups run once per row
            // view.
            ViewHolder holder = null;
            Context context = MovgaSdk.getInstance().getContext();
            if (view == null) {
                holder = new ViewHolder();
                int layoutId = util.ResourceUtil.getLayoutId(context, "garnetix_fragment_pulldown");
                int deleteId = util.ResourceUtil.getViewId(context, "dropdown_delete");
                int nameViewId = util.ResourceUtil.getViewId(context, "dropdown_textview");
                int userLogoId = util.ResourceUtil.getViewId(context, "dropdown_userlogo");
                view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
                holder.deleteButton = (ImageButton) view.findViewById(deleteId);
                holder.nameView = (TextView) view.findViewById(nameViewId);
                holder.logoView = (ImageView) view.findViewById(userLogoId);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                // If the lookup throws, accountType keeps the value set by the previous lookup,
                // and this row's icon follows that value.
                accountType = userDao.getUserType(items.get(position).get("name").toString());
            } catch (Exception e) {
                Log.e("tag", e.toString());
            }

            // Only type "garnetix" gets the Garnetix icon and a visible delete button. Any other or null
            // type shows the guest icon with delete hidden.
            if (accountType != null && accountType.equals("garnetix")) {
                int icon= util.ResourceUtil.getDrawableId(context,"garnetix_icon_s");
                holder.logoView.setBackgroundResource(icon);
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                int icon= util.ResourceUtil.getDrawableId(context,"guest_icon_red");
                holder.logoView.setBackgroundResource(icon);
                holder.deleteButton.setVisibility(View.GONE);
            }
            holder.nameView.setText(items.get(position).get("name").toString());
            // Returning true uses up the touch, so a touch on the name fills the input, sets the
            // logo and closes the popup. This handler checks no action, so it runs on the first
            // touch event it gets.
            holder.nameView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    usernameInput.setText((String) items.get(position).get("name"));
                    try {
                        accountType = userDao.getUserType((String) items.get(position).get("name"));
                    } catch (Exception e) {
                        Log.e("tag", e.toString());
                    }
                    updateUserLogo(accountType);
                    if (dropdownPopup != null) {
                        dropdownPopup.dismiss();
                    }
                    return true;
                }
            });
            // The name is deleted only while at least one saved name exists. The dismiss call runs
            // the listener that sets dropdownPopup to null, so showDropdown must build a new popup
            // before showAsDropDown. Example: saved names a, b and c with a in the input; deleting
            // b leaves a and c, and the new list shows only c.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userDao.getAllUsernames().length > 0) {
                        userDao.deleteByUsername((String) items.get(position).get("name"));
                        dropdownPopup.dismiss();
                    }
                    String[] usernameArray = userDao.getAllUsernames();
                    if (usernameArray.length > 0) {
                        showDropdown(usernameArray);
                        dropdownPopup.showAsDropDown(usernameInput);
                    } else {
                        if (dropdownPopup != null) {
                            dropdownPopup.dismiss();
                            dropdownPopup = null;
                        }
                    }
                }
            });
            // Handles a tap anywhere in the row outside the name; it does the same work as the
            // name's touch handler.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usernameInput.setText((String) items.get(position).get("name"));
                    try {
                        accountType = userDao.getUserType((String) items.get(position).get("name"));
                    } catch (Exception e) {
                        Log.e("tag", e.toString());
                    }
                    updateUserLogo(accountType);
                    dropdownPopup.dismiss();
                }
            });
            view.setSelected(false);
            return view;
        }
    }

    /**
     * view holder，用于标识view的所有组件
     */
    public class ViewHolder {

        public TextView   nameView;
        public ImageButton deleteButton;
        public ImageView  logoView;
    }

    /**
     * The button shows only when more than one name is saved. Example: one saved name gives
     * INVISIBLE, which still keeps its layout space. It is set only once, when the view is
     * created.
     */
    public final void updateClearButton() {
        clearButton.setVisibility(userDao.getAllUsernames().length > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 加载上次登录的记录
     */
    public final void loadSavedAccount() {
        // With no saved name the input stays empty and the logo keeps its layout default, because
        // updateUserLogo runs only for a non-empty name.
        String username = userDao.getLatestUsername();
        usernameInput.setText(username);
        try {
            accountType = userDao.getUserType(username);
        } catch (Exception e) {
            Log.e("tag", e.toString());
        }
        // 初始化logo
        if (!TextUtils.isEmpty(username)) {
            updateUserLogo(accountType);
        }
    }

    /**
     * 开启或关闭dropdown
     */
    public void toggleDropdown() {
        // An existing popup is shown or hidden. With no popup, it is built from the saved names.
        // If none are saved, a tip toast shows and the method returns before it reads
        // dropdownPopup, which is still null.
        if (dropdownPopup != null) {
            if (!dropdownPopup.isShowing()) {
                dropdownPopup.showAsDropDown(usernameInput);
            } else {
                dropdownPopup.dismiss();
            }
        } else {
            if (userDao.getAllUsernames().length > 0) {
                showDropdown(userDao.getAllUsernames());
            } else {
                int strClearTipId = util.ResourceUtil.getStringId(MovgaSdk.getInstance().getContext(), "garnetix_login_clear_tip");
                Toast.makeText(getActivity(), strClearTipId, Toast.LENGTH_LONG).show();
                return;
            }
            // A popup that showDropdown has just built is not showing yet, so this branch opens
            // it.
            if (!dropdownPopup.isShowing()) {
                dropdownPopup.showAsDropDown(usernameInput);
            } else {
                dropdownPopup.dismiss();
            }
        }
    }

    /**
     * 显示帐号下拉框
     *
     * @param usernameArray
     */
    public final void showDropdown(String[] usernameArray) {
        // The list comes from userDao, not from the argument, and leaves out the name now in the
        // input. Example: saved a and b with a typed gives one row, b.
        List<HashMap<String, Object>> usernameList = new ArrayList<HashMap<String, Object>>();
        String[] savedUsernames = userDao.getAllUsernames();

        for (int i = 0; i < savedUsernames.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (!savedUsernames[i].equals(usernameInput.getText().toString())) {
                map.put("name", savedUsernames[i]);
                usernameList.add(map);
            }
        }
        Context context = MovgaSdk.getInstance().getContext();
        int layoutId = util.ResourceUtil.getLayoutId(context, "garnetix_fragment_pulldown");
        int nameViewId = util.ResourceUtil.getViewId(context, "dropdown_textview");
        int deleteId = util.ResourceUtil.getViewId(context, "dropdown_delete");
        int backgroundId= util.ResourceUtil.getDrawableId(context,"white");
        dropdownAdapter = new DropdownAdapter(getActivity(), usernameList, layoutId, new String[] { "name", "drawable" }, new int[] { nameViewId, deleteId });
        ListView listView = new ListView(getActivity());
        listView.setAdapter(dropdownAdapter);
        // The popup is as wide as the input and as tall as its rows. Being focusable, it takes key
        // and touch input while it is open.
        dropdownPopup = new PopupWindow(listView, usernameInput.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dropdownPopup.setFocusable(true);
        dropdownPopup.setOutsideTouchable(true);
        dropdownPopup.setBackgroundDrawable(getResources().getDrawable(backgroundId));
        // Setting the field to null on every dismissal means the next toggle builds a new list,
        // which picks up deletions and the current input text.
        dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dropdownPopup = null;
            }
        });
    }

    /**
     * 登录
     */
    public final void login() {
        // The password comes from userDao for the typed name. If the lookup throws, guestPassword
        // keeps the value from an earlier attempt.
        final String username = usernameInput.getText().toString();
        try {
            guestPassword = userDao.getPassword(username);
        } catch (Exception e) {
            Log.e("tag", e.toString());
        }
        // An empty or null password only logs a debug line, with no request and nothing shown to
        // the user.
        if (TextUtils.isEmpty(guestPassword)) {
            Logger.debug("TouristLoginStage", "游客密码为空");
        } else {
            // The callbacks below are written as overrides in an anonymous LoginRequest subclass.
            LoginRequest loginRequest = new LoginRequest(username, guestPassword) {
                @Override
                public void onLoginSuccess(final String username, final String password, final String userID, final String nickName, final String token, final String userType, String extraData) {
                    // The old account is logged out before the new user, login type and unbound
                    // flag are set, in that order.
                    MovgaSdk.getInstance().getAccountManager().logout();
                    MovgaSdk.getInstance().saveLoginInfo(username, password, userID, nickName, token, userType, extraData);
                    MovgaSdk.getInstance().setLoginType("GUEST_LOGIN");
                    MovgaSdk.getInstance().getUserInfoStore().setEmail(null);
                    MovgaSdk.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long now = System.currentTimeMillis();
                            // The user is saved with the current time in milliseconds as its
                            // timestamp.
                            userDao.saveUser(username, password, userID, nickName, token, userType, now, 1);
                        }
                    });
                    finishLogin(false);
                }

                @Override
                public void onLoginFailed(final int code, String reason) {
                    MovgaSdk.getInstance().getAccountManager().logout();
                    // Code -104 switches to the Garnetix login stage after 500 ms. getActivity may be
                    // null by then if the stage has detached. The error shows at once.
                    MovgaSdk.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (code == -104) {
                                if (getActivity() != null) {
                                    ((OriginalLoginActivity) getActivity()).showGarnetixLoginStage();
                                }
                            }
                        }
                    }, 500L);
                    // The error shows for every failure code, and for -104 it shows before the
                    // delayed stage switch.
                    showError(reason);
                }
            };
            // The progress dialog is turned on before connect starts the request.
            loginRequest.enableProgressDialog(true);
            loginRequest.connect();
        }
    }

    public final void updateUserLogo(String accountType) {
        Context context = MovgaSdk.getInstance().getContext();
        // Same icon rule as the dropdown rows: "garnetix" gets the Garnetix icon, anything else the
        // guest icon.
        if (accountType != null && accountType.equals("garnetix")) {
            int icon= util.ResourceUtil.getDrawableId(context,"garnetix_icon_s");
            userLogo.setBackgroundResource(icon);
        } else {
            int icon= util.ResourceUtil.getDrawableId(context,"guest_icon_red");
            userLogo.setBackgroundResource(icon);
        }
    }

    /***
     * 设置第三方平台登录方式
     *
     * @param view
     */
    public final void setupThirdPartyLogins(View view) {
        // thirdPlatform is assigned again for each enabled name in the loop below.
        ThirdPlatform thirdPlatform = MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName("GoogleGame");
        List<String> enableThirdPlatformNames = MovgaSdk.getInstance().getThirdPlatformManager().getEnabledThirdPlatformNames();
        Context context = MovgaSdk.getInstance().getContext();
        int tpLoginLayoutId = util.ResourceUtil.getViewId(context, "touristlogin_tplogin_layout");
        LinearLayout tpLoginLayout = (LinearLayout) view.findViewById(tpLoginLayoutId);

        // 判断是否有第三方平台登录方式
        if (enableThirdPlatformNames.size() == 0) {
            tpLoginLayout.setVisibility(View.GONE);
            view.findViewById(util.ResourceUtil.getViewId(context, "touristlogin_tplogin_divider")).setVisibility(View.GONE);
        } else {
            for (int i = 0; i < enableThirdPlatformNames.size(); i++) {
                final String thirdPlatformName = enableThirdPlatformNames.get(i);
                thirdPlatform = MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName(thirdPlatformName);
                // init imageview
                ImageView imageView = new ImageView(view.getContext());
                // 设置button背景图片
                imageView.setImageResource(thirdPlatform.getIconResource());
                // 设置button大小
                int iconSizeId = util.ResourceUtil.getDimenId(context, "garnetix_layout_value_40");
                // getDimension gives the size in pixels as a float, and the cast cuts off the
                // fraction. The icon is square.
                int btnSize = (int) view.getContext().getResources().getDimension(iconSizeId);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(btnSize, btnSize);
                // 设置button间的间隔
                if (i > 0) {
                    int spacingId = util.ResourceUtil.getDimenId(context,"garnetix_layout_value_12");
                    iconParams.leftMargin = (int) view.getContext().getResources().getDimension(spacingId);
                }
                imageView.setLayoutParams(iconParams);
                // 添加button点击事件
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The platform name goes to the activity under the key "tpName".
                        bundle.putString("tpName", thirdPlatformName);
                        ((OriginalLoginActivity) getActivity()).startThirdPlatformLogin(bundle);
                    }
                });
                // 判断不同系统的显示情况，不支持google时不显示GoogleGame
                if (!thirdPlatform.isSupportGoogle()) {
                    if (!thirdPlatformName.equalsIgnoreCase("GoogleGame")) {
                        tpLoginLayout.addView(imageView);
                    }
                } else {
                    tpLoginLayout.addView(imageView);
                }
            }
        }
    }
}
