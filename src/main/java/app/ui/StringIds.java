package app.ui;

/**
 * Fixed string resource ids read as plain ints; each must match the resource table of the build.
 */
public abstract class StringIds {
    public static int appName = 2131755205;
    public static int abcActionBarHomeDescription = 2131755206;
    public static int abcActionBarUpDescription = 2131755207;
    public static int abcActionMenuOverflowDescription = 2131755210;
    public static int abcActionModeDone = 2131755211;
    public static int abcActivityChooserViewSeeAll = 2131755212;
    public static int abcActivityChooserViewChooseApplication = 2131755213;
    public static int abcCapitalOff = 2131755214;
    public static int abcCapitalOn = 2131755217;
    public static int abcSearchHint = 2131755218;
    public static int abcSearchViewDescriptionClear = 2131755219;
    public static int abcSearchViewDescriptionQuery = 2131755220;
    public static int abcSearchViewDescriptionSearch = 2131755221;
    public static int abcSearchViewDescriptionVoice = 2131755227;
    public static int abcShareActionProviderShareWith = 2131755229;
    public static int abcShareActionProviderShareWithApplication = 2131755230;
    public static int abcToolbarCollapseDescription = 2131755231;
    public static int appbarScrollingViewBehavior = 2131755241;
    public static int bottomSheetBehavior = 2131755245;
    public static int characterCounterContentDescription = 2131755253;
    public static int characterCounterPattern = 2131755255;
    public static int defaultWebClientId = 2131755258;
    public static int facebookAppId = 2131755259;
    public static int fcmFallbackNotificationChannelLabel = 2131755262;
    public static int fuiCancel = 2131755265;
    public static int fuiContinue = 2131755266;
    public static int fuiDefaultToastTemplate = 2131755041;
    public static int fuiEmail = 2131755267;
    public static int fuiErrorEmailEmpty = 2131755042;
    public static int fuiErrorInvalidEmailAddress = 2131755270;
    public static int fuiErrorInvalidPassword = 2131755043;
    public static int fuiErrorPasswordEmpty = 2131755271;
    public static int fuiErrorUnknown = 2131755045;
    public static int fuiLayoutDescription = 2131755272;
    public static int fuiMissingEmailAddress = 2131755046;
    /**
     * Both keys and labels are looked up through these ids, so a wrong id reads the wrong string.
     */
    public static int keyPrefsPhoto = 2131755056;
    public static int keyPrefsPush = 2131755057;
    public static int leanbackSearchTitle = 2131755059;
    public static int libraryName = 2131755062;
    public static int passwordToggleContentDescription = 2131755082;
    public static int pathPasswordEye = 2131755084;
    public static int pathPasswordEyeMaskStrikeThrough = 2131755085;
    public static int pathPasswordEyeMaskVisible = 2131755086;
    public static int pathPasswordStrikeThrough = 2131755087;
    public static int permissionDenial = 2131755088;
    public static int permissionRequest = 2131755089;
    public static int sUnderline = 2131755098;
    public static int shortcutMethodChannel = 2131755105;
    public static int statusBarNotificationInfoOverflow = 2131755108;
    public static int twitterProvider = 2131755112;
    public static int googleApiKey = 2131755169;
    public static int prefKeepAll = 2131755185;
    public static int searchMenuTitle = 2131755197;
    public static int signoutLock = 2131755199;
    public static int signoutOut = 2131755200;
    public static int placeholderText = 2131755204;
}
