/*
 * Collects the library's shared constants in a final class that cannot be instantiated. They
 * include format strings for configuration and sampling requests, the #-delimited placeholder
 * names of predefined variables, regular expressions for recognising those placeholders and
 * validating values, and key names for preferences and offline files. There are also notification
 * name strings and numeric limits. Many entries are String.format patterns whose placeholders must
 * be filled in the order and type shown, or formatting throws at runtime.
 */
package com.zentatix.lib;

public final class TCConstants
{
    /**
     * The private constructor and the final class together prevent both instantiation and
     * subclassing. Members are reached only statically.
     */
    private TCConstants()
    {

    }

    /**
     * The three %d slots take integer arguments in the order given by the trailing comment.
     * Passing a String to any %d throws IllegalFormatConversionException.
     */
    public static final String kTCConfigurationCDNURLStringFormat = "https://cdn.zentatix.com/mobile/%d/%d.xml?r=%d"; // CumulusID, SiteID, random number
    /**
     * This is a fixed address with no placeholders, unlike the format strings around it.
     */
    public static final String kTCConfigurationTestURL = "http://preprod.example/~user/SDK/tc_recette_xml.xml";
    public static final String kTCConfigurationURLStringFormat = "https://redirect%d.zentatix.com/utils/getAppXMLConf.php?c=%d&r=%d"; // Redirect server number, SiteID, random number
    /**
     * Takes six arguments in this order: %d, %d, %s, %d, %d, %d. Only the third accepts a string.
     * The other five need integer types, or String.format throws.
     */
    public static final String kTCSamplingURLStringFormat = "http://redirect%d.zentatix.com/utils/hit.php?id=%d&version=%s&frequency=%d&site=%d&rand=%d";

    /**
     * Every predefined variable name is wrapped in '#' so that kTCPatternDynamicVariable
     * recognises it. For example, "#TC_NOW#" matches "#[^#]+#".
     */
    public static final String kTCPredefinedVariable_AccumulatedBackgroundTime = "#TC_CS_START_IT#";
    public static final String kTCPredefinedVariable_AccumulatedForegroundTimeWithoutMeasurement = "#TC_CS_START_FT#";
    public static final String kTCPredefinedVariable_ApplicationBuild = "#TC_APPLICATION_BUILD#";
    public static final String kTCPredefinedVariable_ApplicationName = "#TC_APPLICATION_NAME#";
    public static final String kTCPredefinedVariable_ApplicationPreviousVersion = "#TC_APPLICATION_PREVIOUS_VERSION#";
    public static final String kTCPredefinedVariable_ApplicationVersion = "#TC_APPLICATION_VERSION#";
    public static final String kTCPredefinedVariable_BackgroundTime = "#TC_BACKGROUND_TIME#";
    public static final String kTCPredefinedVariable_BackgroundUxTime = "#TC_BACKGROUND_UX_TIME#";
    public static final String kTCPredefinedVariable_BundleID = "#TC_BUNDLE_IDENTIFIER#";
    public static final String kTCPredefinedVariable_Charset = "#TC_CHARSET#";
    public static final String kTCPredefinedVariable_ColdStarts = "#TC_APPLICATION_STARTS#";
    public static final String kTCPredefinedVariable_Connexion = "#TC_CONNEXION#";
    /**
     * Several variables come in pairs, a plain name and one ending in _MS. The comments on the _MS
     * ones mark that variant as the milliseconds format.
     */
    public static final String kTCPredefinedVariable_CurVersionFirstVisitMs = "#TC_VERSION_FIRST_VISIT_MS#";
    public static final String kTCPredefinedVariable_CurrencyCode = "#TC_CURRENCY_CODE#";        /// ISO CODE
    public static final String kTCPredefinedVariable_CurrencySymbol = "#TC_CURRENCY_SYMBOL#";    /// '$', '€', etc.
    public static final String kTCPredefinedVariable_CurrentCall = "#TC_CURRENT_CALL#";
    public static final String kTCPredefinedVariable_CurrentCallMs = "#TC_CURRENT_CALL_MS#";
    public static final String kTCPredefinedVariable_CurrentSession = "#TC_CURRENT_SESSION#";
    public static final String kTCPredefinedVariable_CurrentSessionMs = "#TC_CURRENT_SESSION_MS#";
    public static final String kTCPredefinedVariable_CurrentVisit = "#TC_CURRENT_VISIT#";
    public static final String kTCPredefinedVariable_CurrentVisitMs = "#TC_CURRENT_VISIT_MS#";
    public static final String kTCPredefinedVariable_Device = "#TC_DEVICE#";
    public static final String kTCPredefinedVariable_DeltaBackgroundTime = "#TC_DELTA_BACKGROUND_TIME#";
    public static final String kTCPredefinedVariable_DeltaBackgroundUxTime = "#TC_DELTA_BACKGROUND_UX_TIME#";
    public static final String kTCPredefinedVariable_DeltaForegroundTime = "#TC_DELTA_FOREGROUND_TIME#";
    public static final String kTCPredefinedVariable_Empty = "#TC_EMPTY#";
    public static final String kTCPredefinedVariable_EmptyVariableRemoveEqual = "#TC_EMPTY_VARIABLE_REMOVE_EQUAL#";
    public static final String kTCPredefinedVariable_FirstVisit = "#TC_FIRST_VISIT#";
    public static final String kTCPredefinedVariable_FirstVisitMs = "#TC_FIRST_VISIT_MS#";    // Milliseconds format
    public static final String kTCPredefinedVariable_ForegroundTime = "#TC_FOREGROUND_TIME#";
    public static final String kTCPredefinedVariable_ForegroundTransitions = "#TC_FOREGROUNDS#";
    public static final String kTCPredefinedVariable_IP = "#TC_IP#";
    public static final String kTCPredefinedVariable_IDFA = "#TC_IDFA#";
    public static final String kTCPredefinedVariable_IsNewSession = "#TC_NEW_SESSION#";
    public static final String kTCPredefinedVariable_isTrackingEnabled = "#TC_IS_TRACKING_ENABLED#";
    public static final String kTCPredefinedVariable_JailBroken = "#TC_JAILBROKEN#";
    public static final String kTCPredefinedVariable_Language = "#TC_LANGUAGE#";
    public static final String kTCPredefinedVariable_LanguageCS = "#TC_LANGUAGE_CS#";
    public static final String kTCPredefinedVariable_LanguageGA = "#TC_LANGUAGE_GA#";
    public static final String kTCPredefinedVariable_LastCall = "#TC_LAST_CALL#";
    public static final String kTCPredefinedVariable_LastCallMs = "#TC_LAST_CALL_MS#";
    public static final String kTCPredefinedVariable_LastForegroundTimeWithoutMeasurement = "#TC_CS_START_DFT#";
    public static final String kTCPredefinedVariable_LastSessionLastHit = "#TC_LAST_SESSION_LAST_HIT#";
    public static final String kTCPredefinedVariable_LastSessionLastHitMs = "#TC_LAST_SESSION_LAST_HIT_MS#";
    public static final String kTCPredefinedVariable_LastSessionStartMs = "#TC_LAST_SESSION_START_MS#";    // Milliseconds format
    public static final String kTCPredefinedVariable_LastVisit = "#TC_LAST_VISIT#";
    public static final String kTCPredefinedVariable_LastVisitMs = "#TC_LAST_VISIT_MS#";
    public static final String kTCPredefinedVariable_Latitude = "#TC_LATITUDE#";
    public static final String kTCPredefinedVariable_Longitude = "#TC_LONGITUDE#";
    public static final String kTCPredefinedVariable_LimitUserTrackingEnabled = "#TC_LIMIT_USER_TRACKING_ENABLED#";
    public static final String kTCPredefinedVariable_Manufacturer = "#TC_MANUFACTURER#";
    public static final String kTCPredefinedVariable_Model = "#TC_MODEL#";
    public static final String kTCPredefinedVariable_Now = "#TC_NOW#";
    public static final String kTCPredefinedVariable_NowMs = "#TC_NOW_MS#";    // Milliseconds format
    public static final String kTCPredefinedVariable_NumberSession = "#TC_NUMBER_SESSION#";
    public static final String kTCPredefinedVariable_NumberVisit = "#TC_NUMBER_VISIT#";
    public static final String kTCPredefinedVariable_Random = "#TC_RAND#";
    public static final String kTCPredefinedVariable_RuntimeName = "#TC_RUNTIME_NAME#";
    public static final String kTCPredefinedVariable_ScreenResolution = "#TC_SCREEN#";    // Format: [0-9]x[0-9]
    public static final String kTCPredefinedVariable_SessionDuration = "#TC_SESSION_DURATION#";
    public static final String kTCPredefinedVariable_SessionDurationMs = "#TC_SESSION_DURATION_MS#";
    public static final String kTCPredefinedVariable_SystemName = "#TC_SYSNAME#";
    public static final String kTCPredefinedVariable_SystemVersion = "#TC_SYSVERSION#";
    public static final String kTCPredefinedVariable_ZentaTixVersion = "#TC_ZENTATIX_VERSION#";
    public static final String kTCPredefinedVariable_TimeSinceLastExit = "#TC_CS_START_DIT#";
    public static final String kTCPredefinedVariable_UniqueID = "#TC_UNIQUEID#";
    public static final String kTCPredefinedVariable_UsageSessionDurationMs = "#TC_USAGE_SESSION_DURATION_MS#";
    public static final String kTCPredefinedVariable_UserAgent = "#TC_USER_AGENT#";
    public static final String kTCPredefinedVariable_UserSessionDurationMs = "#TC_USER_SESSION_DURATION_MS#";

    /**
     * Matches one bracketed group with at least one character other than ']', such as "[price]".
     */
    public static final String kTCPatternArrayArguments = "\\[[^\\]]+\\]";
    /**
     * Matches a variable followed by a key and a numeric index. For example, "#items#[price][0]"
     * splits into "#items#", "[price]" and "[0]". The index must be digits only.
     */
    public static final String kTCPatternArrayElementIndex = "#[^#]+#\\[[^\\]]+\\]\\[[0-9]+\\]";
    /**
     * This is the same shape as kTCPatternArrayElementIndex without the trailing index, e.g.
     * "#items#[price]". Because it is a prefix of that pattern, an unanchored search also finds it
     * inside indexed forms.
     */
    public static final String kTCPatternArrayKey = "#[^#]+#\\[[^\\]]+\\]";
    public static final String kTCPatternDynamicVariable = "#[^#]+#";
    public static final String kTCPatternIP = "([0-9]{1,3}[.]){3}[0-9]{1,3}";
    /**
     * 5000 ms is five seconds.
     */
    public static final int kTCNetworkDefaultTimeoutInMs = 5000;
    /**
     * The preference file name and the keys below are looked up by exact string. Renaming any of
     * them makes values already saved under the old name unreachable.
     */
    public static final String kTCSharedPreferencesName = "MySharedPreferencesTC";
    public static final String kTCDateCurrentVisit = "tc_date_current_visit";
    public static final String kTCDateFirstVisit = "tc_date_first_visit";
    public static final String kTCDateLastVisit = "tc_date_last_visit";
    public static final String kTCLastForegroundTime = "LastForegroundTime";
    public static final String kTCLastBackgroundTime = "LastBackgroundTime";
    public static final String kTCLastSessionStartTimestamp = "LastSessionStartTimestamp";
    public static final String kTCSessionStartTimestamp = "SessionStartTimestamp";
    public static final String kTCExitTimestamp = "ExitTimestamp";
    public static final String kTCLastPid = "tc_last_pid";
    public static final String kTCNumberColdStarts = "tc_number_coldStarts";
    public static final String kTCNumberVisits = "tc_number_visits";
    public static final String kTCUsageDuration = "UsageDuration";
    public static final String kTCTimeSinceLastMeasurement = "TimeSinceLastMeasurement";
    public static final String kTCUserDefaults_KeyUniqueID = "tc_unique_id";
    /**
     * Requires at least two digit groups, e.g. "4.2" or "4.2.1".
     */
    public static final String kTCRegexpSoftwareVersion = "[0-9]+.[0-9]+(.[0-9]+)*";
    /**
     * Only uppercase hex digits in 8-4-4-4-12 groups match. java.util.UUID.toString() produces
     * lowercase, so its output matches only after upper-casing.
     */
    public static final String kTCRegexpUUID = "[A-F0-9]{8}-[A-F0-9]{4}-[A-F0-9]{4}-[A-F0-9]{4}-[A-F0-9]{12}";
    /**
     * Accepts one to four digits on each side of 'x', so "1080x1920" matches and "12345x1" does
     * not.
     */
    public static final String kTCRegexpScreenResolution = "[0-9]{1,4}x[0-9]{1,4}";
    /**
     * Matches values such as "en_US" or "fr_FR". Both parts need at least two letters, lowercase
     * before the underscore and uppercase after.
     */
    public static final String kTCRegexpLocaleLanguage = "[a-z]{2,}_[A-Z]{2,}";
    /**
     * It is anchored at both ends, so the whole string must be one or more digits, with no sign,
     * spaces or decimal point.
     */
    public static final String kTCRegexpNumber = "^[0-9]+$";
    public static final int kTCDefaultSamplingFrequency = 1000;
    public static final String kTCDefaultOfflineFileNameHits = "offlineHits";
    public static final String kTCDefaultOfflineFileNameHTTPOperations = "offlineHTTPOperations";
    /**
     * Takes two integers, e.g. 12 and 3 give "offlineAppVars12_3". This keeps one file per pair of
     * values.
     */
    public static final String kTCDefaultOfflineFileNameAppVars = "offlineAppVars%d_%d";
    public static final String kTCDefaultLogFileName = "logToFile";
    public static final String kTCUserInfo_ErrorKey = "error";
    public static final String kTCUserInfo_ResponseKey = "HTTPURLResponse";
    public static final String kTCUserInfo_BatchingSize = "Number of hit to be sent";
    public static final String kTCUserInfo_DataKey = "data";
    public static final String kTCUserInfo_URLKey = "url";
    public static final String kTCUserInfo_RequestType = "RequestType";
    /**
     * Like kTCConfigurationLabel below, it needs two integer arguments. For example, 5 and 7 give
     * "ContainerLastDownloadTime_5_7".
     */
    public static final String kTCUserInfo_LastDownloadTime = "ContainerLastDownloadTime_%d_%d";
    public static final String kTCConfigurationLabel = "TCConf_%d_%d";
    public static final String kTCLogTag = "ZentaTix";
    /**
     * With prefix "#items#", name "id" and index 0, this gives "#items#[id][0]". That is the shape
     * kTCPatternArrayElementIndex matches. The final %d requires an integer.
     */
    public static final String kTCTableRow = "%s[%s][%d]";

    /**
     * Notification names are plain strings, and each differs from every other one in this list.
     */
    public static final String kTCNotification_BatteryAvailable = "TCNotification: Battery Available";
    public static final String kTCNotification_ConfigurationError = "TCNotification: Configuration Error";
    public static final String kTCNotification_ConfigurationRequest = "TCNotification: Configuration Request";
    public static final String kTCNotification_ConfigurationResponse = "TCNotification: Configuration Response";
    public static final String kTCNotification_ContainerChanged = "TCNotification: Container Changed";
    public static final String kTCNotification_ContainerFound = "TCNotification: Container Found";
    public static final String kTCNotification_IPAvailable = "TCNotification: IP Available";
    public static final String kTCNotification_IPUnavailable = "TCNotification: IP Unavailable";
    public static final String kTCNotification_IDFAAvailable = "TCNotification: IDFA Available";
    public static final String kTCNotification_InternetChanged = "TCNotification: Internet Changed";
    public static final String kTCNotification_InternetDown = "TCNotification: Internet Down";
    public static final String kTCNotification_InternetUp = "TCNotification: Internet Up";
    public static final String kTCNotification_LocationAvailable = "TCNotification: LocationAvailable";
    public static final String kTCNotification_LocationUnavailable = "TCNotification: LocationUnavailable";
    public static final String kTCNotification_LowBattery = "TCNotification: Low Battery";
    public static final String kTCNotification_AbstractMethodNotImplemented = "TCNotification: Abstract Method not implemented";
    public static final String kTCNotification_HitExecute = "TCNotification: Hit Execute";
    public static final String kTCNotification_HitSent = "TCNotification: Hit Sent";
    public static final String kTCNotification_StartedUsingRadio = "TCNotification: Started sending data";
    public static final String kTCNotification_StoppedUsingRadio = "TCNotification: Stopped sending data";
    public static final String kTCNotification_Unknown = "TCNotification: Unknown notification";
    public static final String kTCNotification_VendorConfiguration = "TCNotification: Vendor Configuration";
    public static final String kTCNotification_VendorCreated = "TCNotification: Vendor Created";
    public static final String kTCNotification_VendorError = "TCNotification: Vendor Error";
    public static final String kTCNotification_VendorFound = "TCNotification: Vendor Found";
    public static final String kTCNotification_VendorInit = "TCNotification: Vendor Init";
    public static final String kTCNotification_VendorInitialized = "TCNotification: Vendor Initialized";
    public static final String kTCNotification_HTTPRequest = "TCNotification: HTTP Request";
    public static final String kTCNotification_HTTPRequestSent = "TCNotification: HTTP Request Sent";
    public static final String kTCNotification_HTTPResponse = "TCNotification: HTTP Response";
    public static final String kTCNotification_HTTPRequestError = "TCNotification: HTTP Request Error";
    public static final String kTCNotification_OnBackground = "TCNotification: On Background";
    public static final String kTCNotification_OnForeground = "TCNotification: On Foreground";
    public static final String kTCNotification_OrientationChanged = "TCNotification: Orientation Changed";
    public static final String kTCNotification_OrientationLandscape = "TCNotification: Orientation Landscape";
    public static final String kTCNotification_OrientationPortrait = "TCNotification: Orientation Portrait";
    public static final int kTCQueueMaxSize = 2000;
    /**
     * 30 days × 86,400 seconds per day gives 2,592,000.
     */
    public static final int kTCQueueMaxLifetime = 2592000;    /// In seconds: 30 days

    public static final int kTCLocationUpdateIntervalInMS = 10000;   /// 10 seconds

    public static final int kTCMaxLevenshteinComplexity = 3;

    public static final int kTCEventDeltaT = 3;
    public static final int kTCVisitDurationDefaultValue = 1800;

    /**
     * The IDFA and GPS conditions use the same strings as the matching predefined variables. The
     * IP condition uses its own value, which differs from kTCPredefinedVariable_IP.
     */
    public static final String kTCWaitingCondition_IDFA = "#TC_IDFA#";
    public static final String kTCWaitingCondition_IP = "#IP#";
    public static final String kTCWaitingCondition_GPSLatitude = "#TC_LATITUDE#";
    public static final String kTCWaitingCondition_GPSLongitude = "#TC_LONGITUDE#";

    public static final int kTCCorePoolSize = 3;

    /// Generic parameters that don't map to a container variable
    public static final String kTCAdditionalParameter_Keywords = "keywords";
    public static final String kTCAdditionalParameter_Cookies = "cookies";
}
