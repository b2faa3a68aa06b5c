/*
 * A lock-screen widget that inflates a layout holding both a pattern grid and a numeric keypad,
 * shows one of them according to lockStyle, and either checks or records a password according to
 * lockState. The two input controls report back through the callbacks implemented here, and
 * onPasswordEntered does the checking. In unlock state it compares the entry with the configured
 * password; in create and verify states it asks for the same entry twice, keeping the first one in
 * firstInput. Labels, visibilities and colors are recomputed from the shared fields lockState,
 * lockStyle, firstInput and currentErrorCount by the update methods, which updateLockState runs
 * together. An error message shakes while input is blocked, and a weak-referenced handler restores
 * the labels 1500 ms later.
 */
package com.android.passwordui;

import a3.OnClickOperationListener;
import a3.OnEmergencyListener;
import a3.OnNumberXListener;
import a3.OnPasswordBackListener;
import a3.OnPasswordInputListener;
import a3.OnStyleOperationListener;
import a3.OnVerifyListener;
import a3.OnVibrateListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import b3.NumberStyle;
import b3.PatternStyle;
import b3.ThemeStyle;

import c3.SystemSettings;
import c3.ViewHelper;

import java.lang.ref.WeakReference;

import z2.ColorIds;
import z2.DrawableIds;
import z2.LayoutIds;
import z2.PasswordViewIds;
import z2.StringIds;
import z2.StyleableIds;

/**
 * Acts as its own listener for button clicks, for entries from both input controls, for the shake
 * animation and for the keypad's X key.
 */
public class LockView extends LinearLayout implements View.OnClickListener,
		OnPasswordInputListener, Animation.AnimationListener, OnNumberXListener {
	/** 九宫格样式 */
	private static final int STYLE_PATTERN = 100;
	/** 数字样式 */
	private static final int STYLE_NUMBER = 200;
	/** 解锁状态 */
	private static final int STATE_UNLOCK = 1000;
	/** 创建状态 */
	private static final int STATE_CREATE = 2000;
	/** 验证状态 */
	private static final int STATE_VERIFY = 3000;

	/** 处理标签样式 */
	private final WeakHandler handler = new WeakHandler(this);
	/** 解锁密码 */
	private String password = null;
	/** 解锁样式 */
	private int lockStyle = STYLE_PATTERN;
	/** 解锁状态 */
	private int lockState = STATE_CREATE;
	/** 布局ID */
	private final int layoutId;
	/** 设置时第一次输入的密码 */
	private String firstInput;
	/** 错误次数 */
	private int currentErrorCount;
	/** 错误提示的颜色 */
	private int errorColor;
	/** 最大错误次数 */
	private int maxErrorCount = 5;
	/** 一键求救回调 */
	private OnEmergencyListener emergencyListener;
	/** 头部标题 */
	private String titleString;
	/** 副标题 */
	private String subTitleString;
	/** 夜间模式 */
	private boolean nightMode = false;
	/** 是否显示步骤文字 */
	private boolean showStep = true;
	/** 输入监听 */
	private OnPasswordInputListener inputListener;
	/** 输入完毕监听 */
	private OnVerifyListener verifyListener;
	/** 返回监听 */
	private OnPasswordBackListener passwordBackListener;
	/** 失败后出现的抖动动画 */
	private final TranslateAnimation shakeAnimation;
	/** 指纹模式下 显示提示文字 */
	private boolean fingerprintMode = false;
	/** 指纹图标初始化状态 */
	private int fingerprintLayoutVisibility = View.GONE;
	/** 样式切换初始化状态 */
	private int styleLayoutVisibility = View.GONE;
	/** 设置重置按钮初始化状态 */
	private int resetVisibility = View.GONE;
	/** 样式切换监听 */
	private OnStyleOperationListener styleOperationListener;
	/** 一些非输入按钮点击事件 */
	private OnClickOperationListener clickOperationListener;

	/** 应用图片 */
	private AppCompatImageView appIconImage;
	/** 头部界面 */
	private View headerView;
	/** logo图片 */
	private AppCompatImageView logoImage;
	/** 标题栏 */
	private TextView titleText;
	/** 解锁步骤提示 */
	private TextView subTitleText;
	/** 提示信息 */
	private TextView hintText;
	/** 手势视图 */
	private View patternLayout;
	/** 手势密码控件 */
	private PatternLockView patternLock;
	/** 紧急求救文本 */
	private TextView emergencyText;
	/** 返回文本 */
	private TextView altActionText;
	/** 数字view */
	private View numberLayout;
	/** 数字密码指示器 */
	private NumberPasswordView numberPasswordView;
	/** 数字控件 */
	private NumberLockView numberLockView;
	/** 指纹视图 */
	private View fingerprintLayout;
	/** 指纹图片 */
	private AppCompatImageView fingerprintIcon;
	/** 指纹提示文字 */
	private TextView fingerprintHint;
	/** 切换视图 */
	private View styleLayout;
	/** 切换图标 */
	private AppCompatImageView styleIcon;
	/** 切换文字 */
	private TextView styleText;
	/** 重置文字 */
	private TextView resetText;
	/** 数字密码切换 */
	private TextView numberSwitchText;
	/** 忘记密码 */
	private View forgotLayout;
	/** 忘记密码文字说明 */
	private TextView linkTextView;
	/** View 底部空间 */
	private View bottomSpaceView;

	public LockView(Context context) {
		// Delegates to the three-argument constructor with no attributes, so every color and the
		// layout come from the resource defaults.
		this(context, null);
	}

	public LockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the layout id and colors from the styleable attributes, falling back to resource
	 * defaults, then inflates the children and builds the error shake.
	 */
	public LockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray array = context.obtainStyledAttributes(attrs,
				StyleableIds.lockView);
		// The layout id must be known before initViews inflates it; subclasses can change the
		// fallback by overriding getDefaultLayoutId.
		layoutId = array.getResourceId(StyleableIds.lockViewLayout,
				getDefaultLayoutId());

		int defaultThemeColor = context.getResources().getColor(ColorIds.themeColor);
		int themeColor = array
				.getColor(StyleableIds.lockViewThemeColor,
						defaultThemeColor);

		int defaultCorrectColor = context.getResources().getColor(
				ColorIds.correctColor);
		int correctColor = array.getColor(StyleableIds.lockViewCorrectColor,
				defaultCorrectColor);

		int defaultErrorColor = context.getResources().getColor(
				ColorIds.errorColor);
		errorColor = array.getColor(StyleableIds.lockViewErrorColor,
				defaultErrorColor);
		array.recycle();

		// Must run before any other method here, because they dereference the child view fields
		// that initViews fills.
		initViews();

		// 密码输入错误的抖动动画
		shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
		// The shake moves horizontally between -3 and +3 pixels; CycleInterpolator(3) makes the
		// 600 ms run swing back and forth three times, about 200 ms per cycle.
		shakeAnimation.setDuration(600);
		shakeAnimation.setRepeatMode(Animation.REVERSE);
		shakeAnimation.setInterpolator(new CycleInterpolator(3));
		// Because this view is the listener, onAnimationStart and onAnimationEnd block and then
		// restore input around every shake.
		shakeAnimation.setAnimationListener(this);
	}

	/** 更新解锁状态 */
	private void updateLockState() {

		// 头部、副标题和提示的显示与隐藏
		switch (lockState) {
		case STATE_UNLOCK: // 解锁
			// In unlock state the step header is hidden, the subtitle appears only when a custom
			// subtitle string was given, and the hint line is kept visible to carry error text.
			ViewHelper.setVisibility(headerView,
					View.GONE);
			subTitleText.setVisibility(TextUtils
					.isEmpty(subTitleString) ? View.GONE
					: View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			break;
		case STATE_CREATE: // 创建
		case STATE_VERIFY: // 验证
			// Create and verify show the step header only when showStep is true; setShowStep only
			// stores the flag, so a change shows up on the next call here.
			ViewHelper.setVisibility(headerView,
					showStep ? View.VISIBLE : View.GONE);
			subTitleText.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.GONE);
			break;
		}

		// The icon and labels depend on lockState, lockStyle and firstInput, so they are refreshed
		// after the visibility switch.
		updateIconImage();

		refreshLabels();

		// Each style branch clears pending input, so switching style always starts empty. When a
		// style listener is set, it supplies the switch icon and text for both styles instead of
		// the built-in per-style defaults.
		switch (lockStyle) {
		case STYLE_NUMBER: // 数字
			ViewHelper.setVisibility(patternLayout,
					View.INVISIBLE);
			patternLock.setVisibility(View.INVISIBLE);
			numberLayout.setVisibility(View.VISIBLE);

			clearInputs();

			ViewHelper.setImageResource(
					styleIcon,
					styleOperationListener != null ? styleOperationListener
							.getStyleIconRes() : DrawableIds.styleIconNumber);
			ViewHelper.setTextResource(
					styleText,
					styleOperationListener != null ? styleOperationListener
							.getStyleTextRes() : StringIds.styleTextNumber);
			// The forgot text is wrapped in <u> and passed through Html.fromHtml so that it
			// renders underlined.
			ViewHelper.setText(
					linkTextView,
					Html.fromHtml("<u>"
							+ getResources().getString(StringIds.forgotNumberPassword)
							+ "</u>"));
			break;
		case STYLE_PATTERN: // 九宫格
			ViewHelper.setVisibility(patternLayout,
					View.VISIBLE);
			patternLock.setVisibility(View.VISIBLE);
			numberLayout.setVisibility(View.INVISIBLE);

			clearInputs();

			ViewHelper.setImageResource(
					styleIcon,
					styleOperationListener != null ? styleOperationListener
							.getStyleIconRes() : DrawableIds.styleIconPattern);
			ViewHelper.setTextResource(
					styleText,
					styleOperationListener != null ? styleOperationListener
							.getStyleTextRes() : StringIds.styleTextPattern);
			ViewHelper.setText(
					linkTextView,
					Html.fromHtml("<u>"
							+ getResources().getString(StringIds.forgotPattern)
							+ "</u>"));
			break;
		}

		// These steps read lockStyle, lockState and firstInput, so they run after both switches
		// have settled the views.
		refreshImageTextColor();
		updateStyleLayoutVisibility();
		updateResetVisibility();
		updateNumberSwitchVisibility();
		updateNumberModeText();
	}

	private void initViews() {
		// inflate attaches the layout directly to this LinearLayout, so the findViewById calls
		// below search its children.
		inflate(getContext(), layoutId, this);

		headerView = findViewById(PasswordViewIds.header);
		logoImage = findViewById(PasswordViewIds.logo);
		appIconImage = findViewById(PasswordViewIds.appIcon);
		titleText = findViewById(PasswordViewIds.title);
		subTitleText = findViewById(PasswordViewIds.subTitle);
		hintText = findViewById(PasswordViewIds.hint);

		patternLayout = findViewById(PasswordViewIds.patternLayout);
		// patternLock, numberPasswordView and numberLockView are dereferenced directly here, so
		// any layout supplied through the attribute must contain those three ids.
		patternLock = findViewById(PasswordViewIds.patternLock);
		// The grid and the keypad both report to this view as OnPasswordInputListener, so
		// onInputChanged and onPasswordEntered serve both styles.
		patternLock.setOnCompleteListener(this);
		emergencyText = findViewById(PasswordViewIds.emergency);
		ViewHelper.setOnClickListener(emergencyText, this);
		altActionText = findViewById(PasswordViewIds.altAction);
		ViewHelper.setOnClickListener(altActionText, this);

		numberLayout = findViewById(PasswordViewIds.numberLayout);
		numberPasswordView = findViewById(PasswordViewIds.numberPasswordView);
		// The indicator and the keypad both start at 4 digits and must stay equal;
		// setNumberPasswordCount changes them together.
		numberPasswordView.setNumberPasswordCount(4);
		numberLockView = findViewById(PasswordViewIds.numberLockView);
		numberLockView.setNumberPasswordCount(4);
		numberLockView.setOnCompleteListener(this);
		numberLockView.setOnNumberXListener(this);

		fingerprintLayout = findViewById(PasswordViewIds.fingerprintLayout);
		ViewHelper.setOnClickListener(fingerprintLayout, this);
		fingerprintIcon = findViewById(PasswordViewIds.fingerprintIcon);
		fingerprintHint = findViewById(PasswordViewIds.fingerprintHint);

		styleLayout = findViewById(PasswordViewIds.styleLayout);
		ViewHelper.setOnClickListener(styleLayout, this);
		styleIcon = findViewById(PasswordViewIds.styleIcon);
		styleText = findViewById(PasswordViewIds.styleText);

		resetText = findViewById(PasswordViewIds.reset);
		ViewHelper.setOnClickListener(resetText, this);
		numberSwitchText = findViewById(PasswordViewIds.numberSwitch);
		ViewHelper.setOnClickListener(numberSwitchText, this);

		forgotLayout = findViewById(PasswordViewIds.forgotLayout);
		ViewHelper.setOnClickListener(forgotLayout, this);

		linkTextView = findViewById(PasswordViewIds.linkText);
		// bottomSpaceView is null-checked in setBottomSpaceHeight, so a layout may leave it out.
		bottomSpaceView = findViewById(PasswordViewIds.bottomSpace);
	}

	/** 清除下数字密码和手势密码 */
	private void clearInputs() {
		// Clears both styles regardless of which one is showing, so no hidden entry survives a
		// style switch.
		patternLock.clearPattern();
		numberPasswordView.clear();
		numberLockView.clear();
	}

	/**
	 * 设置数字风格
	 */
	private void setNumberStyle(NumberStyle style) {
		numberLockView.setNumberStyle(style);
		numberPasswordView.setNumberStyle(style);
	}

	/**
	 * 设置手势风格
	 */
	private void setPatternStyle(PatternStyle style) {
		ViewGroup.LayoutParams lp = patternLock.getLayoutParams();
		// Forces the grid square, setting both width and height to the size the style computes for
		// this context.
		lp.height = lp.width = style.getLockSize(getContext());
		patternLock.setLayoutParams(lp);
		patternLock.setPatternStyle(style);
	}

	@Override
	public void onInputChanged(int length) {
		// The caller's listener hears it first; the indicator then fills length dots, for example
		// 3 of 4 after the third digit.
		if (inputListener != null)
			inputListener.onInputChanged(length);
		numberPasswordView.updateIndicators(length);
	}

	@Override
	public void onInputIncomplete(int size) {
		if (inputListener != null) {
			inputListener.onInputIncomplete(size);
		}
		// Entries under 4 points get the minimum-points message. The pending restore message is
		// dropped and re-sent, so the labels return 1500 ms after the latest error rather than an
		// earlier one.
		if (size < 4) {
			showMessage(getResources().getString(StringIds.patternMinPoints));
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 1500);
		}
	}

	@Override
	public void onPasswordEntered(String input) {
		if (inputListener != null) {
			inputListener.onPasswordEntered(input);
		}
		// Unlock checks against the configured password; a correct entry clears the input and
		// reports success, and a wrong one goes to onPasswordError, which counts it.
		switch (lockState) {
		case STATE_UNLOCK:
			if (input.equals(password)) {
				clearInputs();
				if (verifyListener != null) {
					verifyListener.onVerifySuccess();
				}
			} else {
				// 输入错误
				String hint = getResources().getString(
						StringIds.wrongPassword);
				onPasswordError(hint);
			}
			break;
		case STATE_CREATE:
		case STATE_VERIFY:
			// An empty firstInput means this is the first round. The entry is stored, and the
			// labels, logo and buttons switch to the confirm step.
			if (TextUtils.isEmpty(firstInput)) {
				// 第一次输入
				firstInput = input;
				clearInputs();
				refreshLabels();
				updateStyleLayoutVisibility();
				updateResetVisibility();
				updateNumberSwitchVisibility();
				updateIconImage();
			} else {
				// In the second round, matching entries show a toast and pass style and entry to
				// onPasswordVerified. A mismatch keeps firstInput, so only the confirmation is
				// retried; the wrong entry is cleared when the shake ends.
				if (firstInput.equals(input)) {
					// 两次输入一致。
					clearInputs();
					switch (lockState) {
					case STATE_CREATE:
						Toast.makeText(getContext(), StringIds.createSuccess,
								Toast.LENGTH_SHORT).show();
						break;
					case STATE_VERIFY:
						Toast.makeText(getContext(), StringIds.verifySuccess,
								Toast.LENGTH_SHORT).show();
						break;
					}
					if (verifyListener != null) {
						verifyListener.onPasswordVerified(lockStyle, input);
					}
				} else {
					// 两次输入不一致.
					switch (lockStyle) {
					case STYLE_NUMBER:
						showMessage(getResources().getString(StringIds.numberMismatch));
						break;
					case STYLE_PATTERN:
						showMessage(getResources().getString(StringIds.patternMismatch));
						break;
					}
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 1500);
				}
			}
			break;
		}
	}

	@Override
	public void onNumberXClick() {
		// The keypad's X key fires the same emergency callback as the emergency text.
		if (emergencyListener != null) {
			emergencyListener.onEmergency();
		}
	}

	@Override
	public void onInputReset() {
		if (inputListener != null) {
			inputListener.onInputReset();
		}
		// 超出最大错误次数后，不允许再操作
		if (currentErrorCount >= maxErrorCount) {
			return;
		}

		handler.removeMessages(0);
		refreshLabels();
	}

	/**
	 * 配置解锁界面
	 *
	 * @param password     密码,解锁模式可以为null
	 * @param lockStyle    解锁样式
	 * @param lockState    解锁状态
	 * @param patternStyle 手势风格样式
	 * @param numberStyle  数字风格样式
	 */
	public void configure(String password, int lockStyle, int lockState,
                          PatternStyle patternStyle, NumberStyle numberStyle) {
		// Style and state are stored before applyStyles, because applyStyles ends in
		// updateLockState, which reads both.
		this.password = password;
		setStyle(lockStyle);
		this.lockState = lockState;
		applyStyles(patternStyle, numberStyle);
	}

	/**
	 * 获取当前错误次数
	 */
	public int getCurrentErrorCount() {
		return currentErrorCount;
	}

	public int getDefaultLayoutId() {
		return LayoutIds.lockView;
	}

	public int getLockState() {
		return lockState;
	}

	public int getLockStyle() {
		return lockStyle;
	}

	/**
	 * 获取最大错误次数
	 */
	public int getMaxErrorCount() {
		return maxErrorCount;
	}

	/**
	 * 获取最大输入数，默认为4
	 */
	public int getNumberPasswordCount() {
		// The keypad holds the digit count; setNumberPasswordCount keeps the indicator equal to
		// it.
		return numberLockView.getNumberPasswordCount();
	}

	/**
	 * 取自手势或数字密码配置的颜色，如果没有则取自控件默认颜色
	 */
	public int getTextColor() {
		// A nonzero text color from the active style wins, and zero counts as unset. Otherwise the
		// dark or light text resource is chosen by nightMode or isDarkMode.
		switch (lockStyle) {
		case STYLE_NUMBER:
			ThemeStyle numberStyle = numberLockView.getNumberStyle();
			if (numberStyle != null && numberStyle.getTextColor() != 0) {
				return numberStyle.getTextColor();
			}
			break;
		case STYLE_PATTERN:
			ThemeStyle patternStyle = patternLock.getPatternStyle();
			if (patternStyle != null && patternStyle.getTextColor() != 0) {
				return patternStyle.getTextColor();
			}
			break;
		}
		return getContext().getResources().getColor(
				nightMode || isDarkMode() ? ColorIds.textColorDark
						: ColorIds.textColor);
	}

	/***
	 * 判断是否是黑暗模式
	 */
	public boolean isDarkMode() {
		// nightMode is only the fallback. When the active style exists, its theme name decides, so
		// a theme not named "dark" gives false even with nightMode on.
		boolean darkMode = nightMode;
		switch (lockStyle) {
		case STYLE_NUMBER:
			ThemeStyle numberStyle = numberLockView.getNumberStyle();
			if (numberStyle != null) {
				darkMode = numberStyle.getThemeName().equals("dark");
			}
			break;
		case STYLE_PATTERN:
			ThemeStyle patternStyle = patternLock.getPatternStyle();
			if (patternStyle != null) {
				darkMode = patternStyle.getThemeName().equals("dark");
			}
			break;
		}
		return darkMode;
	}

	/**
	 * 密码输入错误处理,有一个错误次数限制<br />
	 * 当超出限制次数后就不能再操作，需调用者进行相关操作。
	 *
	 * @param hint 密码输错后提示信息
	 */
	public void onPasswordError(String hint) {
		// The count rises before the check. With maxErrorCount 5, the fifth wrong entry makes the
		// count 5 and takes the lockout branch; the listener sees every new count, including that
		// one.
		currentErrorCount++;
		if (verifyListener != null) {
			verifyListener.onErrorCountChanged(currentErrorCount);
		}
		if (currentErrorCount < maxErrorCount) {
			showMessage(hint);

			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 1500);
		} else {
			// At the limit, input is disabled, the message is emptied, no restore is queued, and
			// SystemSettings is told to start the lock. The empty message still shakes, and
			// onAnimationEnd keeps input disabled only while SystemSettings reports locked in
			// unlock state.
			setEnabledPro(false);
			showMessage("");
			handler.removeMessages(0);
			SystemSettings.getInstance().startLock();
		}
	}

	/**
	 * 重置错误次数、输入和标签
	 */
	public void reset() {
		// Re-enables input and clears the error count and first entry before the visibility and
		// label updates, so those updates read the emptied firstInput.
		setEnabledPro(true);

		currentErrorCount = 0;
		firstInput = "";
		updateResetVisibility();
		updateNumberSwitchVisibility();
		updateStyleLayoutVisibility();
		updateNumberModeText();

		refreshLabels();

		clearInputs();
	}

	/** 刷新标签颜色和文字 */
	public void refreshLabels() {
		updateTextColors();
		updateTitleText();
		updateSubTitleText();
		// Emptying the hint is how a delayed restore removes an unlock error message.
		hintText.setText("");
	}

	public void updateTextColors() {
		titleText.setTextColor(getTextColor());
		// ANDs the alpha byte with 0x99; an opaque 0xff333333 becomes 0x99333333, about 60%
		// opacity, with the RGB unchanged.
		subTitleText.setTextColor(getTextColor() & 0x99ffffff);
		hintText.setTextColor(errorColor);
	}


	/** 标题 */
	public void updateTitleText() {
		switch (lockState) {
		case STATE_UNLOCK:
			// While SystemSettings reports locked, the unlock title stays blank; otherwise a
			// custom title wins over the built-in prompts.
			if (SystemSettings.getInstance().isLocked()) {
				titleText.setText("");
				break;
			}

			if (titleString != null) {
				titleText.setText(titleString);
				break;
			}

			switch (lockStyle) {
			case STYLE_NUMBER: // 数字
				// fingerprintMode selects the fingerprint variant of the per-style prompt.
				titleText.setText(fingerprintMode ? StringIds.fingerprintNumberTitle
						: StringIds.enterNumberPassword);
				break;
			case STYLE_PATTERN: // 九宫格
				titleText.setText(fingerprintMode ? StringIds.fingerprintPatternTitle
						: StringIds.drawPattern);
				break;
			}
			break;
		case STATE_CREATE:
		case STATE_VERIFY:
			if (titleString != null) {
				titleText.setText(titleString);
				break;
			}
			// The prompt follows the round: enter or draw in the first round, confirm once
			// firstInput holds the first entry.
			if (TextUtils.isEmpty(firstInput)) {
				switch (lockStyle) {
				case STYLE_NUMBER: // 数字
					titleText.setText(StringIds.enterNumberPassword);
					break;
				case STYLE_PATTERN: // 九宫格
					titleText.setText(StringIds.drawPattern);
					break;
				}
			} else {
				switch (lockStyle) {
				case STYLE_NUMBER: // 数字
					titleText.setText(StringIds.confirmNumberPassword);
					break;
				case STYLE_PATTERN: // 九宫格
					titleText.setText(StringIds.confirmPattern);
					break;
				}
			}
			break;
		}
	}

	/** 副标题 */
	public void updateSubTitleText() {
		// A custom subtitle overrides every state. Without one, only pattern create and verify
		// show a subtitle, the minimum-points text.
		if (subTitleString != null) {
			subTitleText.setText(subTitleString);
			return;
		}
		switch (lockState) {
		case STATE_UNLOCK: // 解锁
			subTitleText.setText("");
			break;
		case STATE_CREATE: // 创建
		case STATE_VERIFY: // 验证
			switch (lockStyle) {
			case STYLE_NUMBER: // 数字
				subTitleText.setText("");
				break;
			case STYLE_PATTERN: // 九宫格
				subTitleText.setText(StringIds.patternMinPoints);
				break;
			}
			break;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Input comes back unless SystemSettings reports locked in unlock state. Entries are
		// cleared here rather than when the error appears, so the wrong entry stays visible during
		// the shake.
		boolean isEnabled = SystemSettings.getInstance().isLocked() && lockState == STATE_UNLOCK ? false
				: true;
		patternLock.setTouchEnable(isEnabled);
		patternLock.clearPattern();
		numberLockView.setClickEnable(isEnabled);
		numberPasswordView.updateIndicators(0);
		numberLockView.clear();
		ViewHelper.setEnabled(styleLayout, isEnabled);
		ViewHelper.setEnabled(resetText, isEnabled);
		ViewHelper.setEnabled(numberSwitchText, isEnabled);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Blocks touches, keys and the switch buttons while the shake runs, so no new entry can
		// arrive during the error.
		patternLock.setTouchEnable(false);
		numberLockView.setClickEnable(false);
		ViewHelper.setEnabled(styleLayout, false);
		ViewHelper.setEnabled(resetText, false);
		ViewHelper.setEnabled(numberSwitchText, false);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Dispatches by view id. The fingerprint, forgot, emergency and back items only forward to
		// their listeners and do nothing when none is set.
		if (viewId == PasswordViewIds.fingerprintLayout) {
			if (clickOperationListener != null) {
				clickOperationListener.onFingerprintClick();
			}
		} else if (viewId == PasswordViewIds.styleLayout) {
			if (styleOperationListener != null) {
				styleOperationListener.onStyleClick();
			} else {
				// setStyle only records the style, so updateLockState then shows the views of it.
				setStyle(lockStyle == STYLE_PATTERN ? STYLE_NUMBER
						: STYLE_PATTERN);
				updateLockState();
			}
		} else if (viewId == PasswordViewIds.reset) {
			// Dropping the first entry and rebuilding the whole view returns create or verify to
			// the first-round prompt.
			firstInput = "";
			updateLockState();
		} else if (viewId == PasswordViewIds.numberSwitch) {
			// Toggles the digit count: 6 becomes 4, and any other count becomes 6. reset then
			// clears the partial entry and relabels the switch text.
			if (getNumberPasswordCount() == 6) {
				setNumberPasswordCount(4);
			} else {
				setNumberPasswordCount(6);
			}
			reset();
		} else if (viewId == PasswordViewIds.forgotLayout) {
			if (clickOperationListener != null) {
				clickOperationListener.onForgotClick();
			}
		} else if (viewId == PasswordViewIds.emergency) {
			if (emergencyListener != null) {
				emergencyListener.onEmergency();
			}
		} else if (viewId == PasswordViewIds.altAction) {
			if (passwordBackListener != null) {
				passwordBackListener.onPasswordBack();
			}
		}
	}

	public void updateFingerprintVisibility() {
		// The stored visibility applies only in fingerprint mode; otherwise the layout is GONE, so
		// both settings are needed to show it.
		ViewHelper.setVisibility(fingerprintLayout,
				fingerprintMode ? fingerprintLayoutVisibility : View.GONE);
	}

	public void refreshImageTextColor() {
		setImageTextColor(getTextColor());
	}

	public void applyStyles(PatternStyle patternStyle, NumberStyle numberStyle) {
		// The styles reach the child controls before updateLockState, so the colors computed there
		// read the new themes.
		setPatternStyle(patternStyle);
		setNumberStyle(numberStyle);
		updateLockState();
	}

	public void setAppIcon(Bitmap bitmap) {
		ViewHelper.setVisibility(appIconImage, View.VISIBLE);
		ViewHelper.setImageBitmap(
				appIconImage, bitmap);
	}

	public void setAppIcon(Drawable drawable) {
		ViewHelper.setVisibility(appIconImage, View.VISIBLE);
		ViewHelper.setImageDrawable(
				appIconImage, drawable);
	}

	public void setBottomSpaceHeight(int height) {
		if (bottomSpaceView == null)
			return;
		ViewGroup.LayoutParams lp = bottomSpaceView.getLayoutParams();
		lp.height = height;
		bottomSpaceView.setLayoutParams(lp);
	}

	public void setCorrectColor(int color) {
	}

	/**
	 * 设置当前错误次数
	 */
	public void setCurrentErrorCount(int count) {
		currentErrorCount = count;
	}

	/**
	 * 紧急求救
	 */
	public void setEmergencyVisibility(int visibility) {
		ViewHelper.setVisibility(emergencyText, visibility);
		String xText = getResources().getString(StringIds.emergency);
		// The keypad's X key carries the emergency text only while the emergency text is VISIBLE;
		// INVISIBLE or GONE empties it.
		numberLockView
				.setNumberX(visibility == View.VISIBLE ? xText : "");
	}

	public void setEnabledPro(boolean enabled) {
		// Besides this view's own enabled flag, turns touch input on the grid and key input on the
		// keypad on or off.
		setEnabled(enabled);
		patternLock.setTouchEnable(enabled);
		numberLockView.setClickEnable(enabled);
	}

	public void setErrorColor(int errorColor) {
		this.errorColor = errorColor;
	}

	public void setFingerprintIconColor(int color) {
		ViewHelper.setColorFilter(fingerprintIcon, color, PorterDuff.Mode.SRC_IN);
	}

	public void setFingerprintLayoutVisibility(int visibility) {
		this.fingerprintLayoutVisibility = visibility;
		updateFingerprintVisibility();
	}

	public void setFingerprintMode(boolean fingerprintMode) {
		this.fingerprintMode = fingerprintMode;
		// Only labels and fingerprint visibility are refreshed; colors and other views are left as
		// they are.
		refreshLabels();
		updateFingerprintVisibility();
	}

	public void setFirstNumber(int count) {
		patternLock.setFirstNumber(count);
	}

	public void setForgotLayoutVisibility(int visibility) {
		ViewHelper.setVisibility(forgotLayout, visibility);
	}

	public void setHidePath(boolean hidePath) {
		patternLock.setHidePath(hidePath);
	}

	public void setImageTextColor(int color) {
		ViewHelper.setTextColor(emergencyText, color);
		ViewHelper.setTextColor(altActionText, color);
		ViewHelper.setColorFilter(fingerprintIcon, color, PorterDuff.Mode.SRC_IN);
		ViewHelper.setTextColor(fingerprintHint, color);
		ViewHelper.setColorFilter(styleIcon, color, PorterDuff.Mode.SRC_IN);
		ViewHelper.setTextColor(styleText, color);
		ViewHelper.setTextColor(resetText, color);
		ViewHelper.setTextColor(numberSwitchText, color);
		ViewHelper.setTextColor(linkTextView, color);
	}

	/**
	 * 设置最大错误次数
	 */
	public void setMaxErrorCount(int maxErrorCount) {
		this.maxErrorCount = maxErrorCount;
	}

	/**
	 * 设置夜间模式
	 */
	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;

		// Only colors are refreshed here; isDarkMode still lets an active style's theme override
		// this flag.
		updateTextColors();
		refreshImageTextColor();
	}

	/**
	 * 设置数字键盘颜色过滤
	 */
	public void setNumberColorFilter(int color) {
		numberLockView.setNumberColorFilter(color);
	}

	public void setNumberPasswordCount(int numberPasswordCount) {
		// Indicator and keypad are set together so the dots match the accepted digits. Input and
		// labels are not touched here; onClick follows with reset for that.
		numberPasswordView.setNumberPasswordCount(numberPasswordCount);
		numberLockView.setNumberPasswordCount(numberPasswordCount);
	}

	public void setOnClickOperationListener(
			OnClickOperationListener clickOperationListener) {
		this.clickOperationListener = clickOperationListener;
	}

	public void setOnEmergencyListener(
			OnEmergencyListener emergencyListener) {
		this.emergencyListener = emergencyListener;
	}

	public void setOnInputPasswordListener(
			OnPasswordInputListener inputListener) {
		this.inputListener = inputListener;
	}

	/**
	 * 设置返回监听
	 */
	public void setOnPasswordBackListener(
			OnPasswordBackListener listener) {
		this.passwordBackListener = listener;
		// The same listener is also handed to the keypad, so the alt-action text and the keypad
		// share one callback.
		numberLockView.setOnPasswordBackListener(listener);
	}

	public void setOnStyleOperationListener(
			OnStyleOperationListener styleOperationListener) {
		this.styleOperationListener = styleOperationListener;
	}

	/**
	 * 设置解锁完毕回调监听，解锁模式下，只有当密码正确才回调;<br />
	 * 验证模式和创建模式，当输入两次密码一致时才回调
	 */
	public void setOnVerifyCompleteListener(OnVerifyListener listener) {
		this.verifyListener = listener;
	}

	/**
	 * 设置振动回调监听
	 */
	public void setOnVibrateListener(OnVibrateListener listener) {
		numberLockView.setOnVibrateListener(listener);
		patternLock.setOnVibrateListener(listener);
	}

	public void setResetVisibility(int visibility) {
		this.resetVisibility = visibility;
		updateResetVisibility();
	}

	public void setShowStep(boolean showStep) {
		this.showStep = showStep;

	}

	public void setStyle(int style) {
		// Records the style only; updateLockState or configure must follow for the views to
		// change.
		lockStyle = style;
	}

	public void setStyleLayoutVisibility(int visibility) {
		this.styleLayoutVisibility = visibility;
		updateStyleLayoutVisibility();
	}

	public void setSubTitleString(String subTitleString) {
		// Takes effect on the next refreshLabels; null brings back the built-in subtitles.
		this.subTitleString = subTitleString;
	}

	public void setThemeColor(int themeColor) {
	}

	public void setTitleString(String titleString) {
		// Takes effect on the next refreshLabels; null brings back the built-in per-state titles.
		this.titleString = titleString;
	}

	/**
	 * 更新重置按钮的显示与隐藏
	 */
	public void updateResetVisibility() {
		switch (lockState) {
		case STATE_UNLOCK:
			ViewHelper.setVisibility(resetText, View.GONE);
			break;
		case STATE_CREATE:
		case STATE_VERIFY:
			// Reset is always shown during the confirmation round; in the first round the
			// visibility set through setResetVisibility applies.
			ViewHelper.setVisibility(resetText, TextUtils
					.isEmpty(firstInput) ? resetVisibility : View.VISIBLE);
			break;
		}
	}

	public void updateIconImage() {
		// Both rounds use logoImage; only the drawable changes, the first-step image before any
		// entry and the second-step image once firstInput is set.
		AppCompatImageView image = null;
		int resId = 0;
		if (TextUtils.isEmpty(firstInput)) {
			image = logoImage;
			resId = DrawableIds.logoFirstStep;
		} else {
			image = logoImage;
			resId = DrawableIds.logoSecondStep;
		}
		ViewHelper.setImageResource(image, resId);
	}

	public void updateStyleLayoutVisibility() {
		// Style switching is hidden once a first entry exists, so the confirmation is made in the
		// same style.
		ViewHelper.setVisibility(styleLayout,
				TextUtils.isEmpty(firstInput) ? styleLayoutVisibility : View.GONE);
	}

	public void updateNumberModeText() {
		// The label resource is picked by whether the current count is 6, so it must be refreshed
		// after every count change, as reset does.
		ViewHelper.setTextResource(
				numberSwitchText,
				getNumberPasswordCount() == 6 ? StringIds.numberSwitchFromSix
						: StringIds.numberSwitchFromFour);
	}

	public void updateNumberSwitchVisibility() {
		// Shown only for number style outside unlock state, and only before the first entry, so
		// the length cannot change between the two rounds.
		if (lockState != STATE_UNLOCK && lockStyle != STYLE_PATTERN) {
			ViewHelper.setVisibility(numberSwitchText,
					TextUtils.isEmpty(firstInput) ? View.VISIBLE : View.GONE);
		} else {
			ViewHelper.setVisibility(numberSwitchText, View.GONE);
		}
	}

	public void showMessage(String title) {
		// Unlock errors go to the hint line, while create and verify errors replace the subtitle.
		// Either way the text turns errorColor and shakes, which triggers the input block in
		// onAnimationStart.
		switch (lockState) {
		case STATE_UNLOCK:
			hintText.setTextColor(errorColor);
			hintText.setText(title);
			hintText.startAnimation(shakeAnimation);
			break;
		case STATE_CREATE:
		case STATE_VERIFY:
			subTitleText.setTextColor(errorColor);
			subTitleText.setText(title);
			subTitleText.startAnimation(shakeAnimation);
			break;
		}
		// Runs in both styles, even while the grid is hidden.
		patternLock.showError();
	}

	/**
	 * Holds the view weakly so a delayed restore message does not keep a detached view alive.
	 * Every message sent here uses what 0, and handleMessage ignores what.
	 */
	private static class WeakHandler extends Handler {
		private final WeakReference<LockView> view;

		WeakHandler(LockView view) {
			super();
			// The no-argument Handler constructor binds to the Looper of the thread that creates
			// the view.
			this.view = new WeakReference<LockView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LockView lockView = view.get();
			// A cleared reference means the message arrived after the view was collected, so there
			// is nothing to restore.
			if (lockView == null) {
				return;
			}
			// Restores the label colors and texts that showMessage replaced, then the colors of
			// the icons and buttons.
			lockView.refreshLabels();
			lockView.refreshImageTextColor();
		}
	}
}
