/*
 * Declares global switches and limits as public static fields, with no logic of its own. The
 * fields are not final, so they are not compile-time constants. Code reading them gets the current
 * value at run time, and assigning one changes it for every later reader in the same class loader.
 * The fields are neither volatile nor guarded by a lock, so another running thread is not
 * guaranteed to see a changed value.
 */
package com.lorlarex.expression;

/**
 * Only static members are declared and no constructor, so Java supplies a public no-argument one;
 * an instance holds no state of its own.
 */
public class Features {

	/**
	 * The value contains characters that are special in regular expressions ($, ^, *). Any code
	 * that splits or matches on it with a regex API has to quote it first.
	 */
	public static String UNIQUE_SEPARATOR="!@#$#@!&*^%$";
	/**
	 * The number is 100000, so the trailing comment's 100K means decimal thousands, not 102,400.
	 */
	public static long MAX_REPORTING_ATTACHMENT_FILE_SIZE = 100000L; //100K in this set of features
	/**
	 * Every boolean from here to JQL_QUERY_RETURN_EMPTY_ARRAY_ON_EXCEPTION starts true, except
	 * USE_LOGGER. Turning one off takes either an assignment at run time or an edit here.
	 */
	public static boolean CHECK_MATH_CLOUD_LICENSE = true;
	public static boolean CHECK_CONDITIONS_CLOUD_LICENSE = true;	
	public static boolean CHECK_REPORTING_CLOUD_LICENSE = true;
	public static boolean CHECK_SERVER_LICENSE = true;
	
	/**
	 * The only switch in the first group that starts false.
	 */
	public static boolean USE_LOGGER = false;
	public static boolean JIRA_MACRO_STATIC_LOAD = true;
	public static boolean ASYNC_MACRO_LOAD = true;
	public static boolean CURRENT_TABLE_SUPPORT = true;
	public static boolean PAGE_CONTENT_PROVIDER_OPTIMIZATIONS = true;
	public static boolean ANY_PAGE_AS_A_SOURCE = true;
	public static boolean BETTER_HTML2TEXT_CONVERSION = true;
	public static boolean REMOVE_TRIAL_TEXT_FROM_INTERNAL_VALUES = true; 
	public static boolean FUNC_SUPPORT_JIRA_ISSUE_COUNT = true;
	public static boolean FUNC_SUPPORT_FINANCIAL_1 = true;
	public static boolean FUNC_SUPPORT_ENGINEERING_1 = true;
	public static boolean WRITE_LOGS_WITH_DEBUG_LEVEL = true;
	public static boolean REPLACE_MINIDEV_WITH_GSON = true;
	public static boolean FIX_EXTRA_UNIQUE_BRACES_ISSUE = true;
    public static boolean BREAK_RENDER_LOOP_2 = true;
    public static boolean RENDER_REFERENCED_CELLS_ONLY = true;
	public static boolean ADD_TIME_TO_MACRO_DEF = true;
	public static boolean FIX_DATETIME_PARAMETER_STRING = true;
	public static boolean FIX_DATETIME_REPLACEMENT = true;
	public static boolean REMOVE_EXTRA_TABLE_IN_PREVIEW_MODE = true;
	public static boolean RETURN_MINUS_ONE_FROM_DATEVALUE = true;
	public static boolean ROUND_FUNC_DIGIT_NUMBER_FIX = true;
	public static boolean NAGATIVE_NUMBER_SECOND_PARAMETER_FIX = true;
	public static boolean FIX_OUTER_PAGE_MACRO_RENDER = true;
	public static boolean FIX_DAYS_FUNC = true;
	public static boolean DO_NOT_RM_ROOT_TABLE_IN_PREVIEW_MODE = true;
	public static boolean CLOUD_FIX_GETASSTRING = true;
	public static boolean CLOUD_FIX_PAGE_ID = true;
	public static boolean CLOUD_BREAK_RENDER_LOOPD = true;
	public static boolean CLOUD_FIX_TRIAL_REMOVAL = true;
	public static boolean TRIM_STRING_FOR_NUMERIC_VALUES = true;
	public static boolean NUMERIC_FRIENDLY_SUBSTRACTION_FUNC = true;		
	public static boolean BETTER_NUMBER_MATCHING_REGEXP = true;
	public static boolean ZERO_LENGTH_STRING_IS_ZERO = true;
	public static boolean FUNC_STATISTICAL_MORE = true;
	public static boolean SMART_ISDATETIME_FUNC = true; // Improvements for FUNC_ISDATETIME
	public static boolean CONSTANT_FUNCTIONS = true; //Constants				
	public static boolean IGNORE_TEXT_IN_SUM_FUNCTION = true;
	public static boolean NBSP_SUPPORT_IN_TRIM = true;
	public static boolean ADDITIONAL_CHECKS_IN_TRIM = true;
	public static boolean ADDITIONAL_CHECKS_IN_TRIM_2 = true;
	public static boolean NETWORKDAYS_FUNCTIONS_SUPPORT = true;
	public static boolean DOUBLE_DATES_SUPPORT = true;
	public static boolean NEW_URL_ENCODE_SET = true;
	public static boolean MACRO_SERACH_FIX = true;
	public static boolean MACRO_ID_GNRTION_CHANGES = true;
	public static boolean FIX_EXTRA_HTML_ENCODING = true;
	public static boolean RENDER_REFERENCED_CELLS_ONLY_CLOUD = true;
	public static boolean BETTER_TO_HTML3_ESCAPER = true;
	public static boolean SPECIFY_UTF8_FOR_READER = true;	
	public static boolean ACCURATE_ESCAPING_IN_FORMATTER = true;
	public static boolean ENCODE_WHOLE_MACRO_BODY = true;
	public static boolean WHOLE_ROW_AND_COLUMN_RANGE_SUPPORT = true;
	public static boolean CORRECT_NUMBER_FORMATTING = true;
	public static boolean FIRST_DATA_ACCESS_FUNCTIONS_SUPPORT = true;
	public static boolean LIMIT_SIMILAR_MACRO_COUNT = true;
	public static boolean DATEDIF_OPERATION_SUPPORT = true;
	public static boolean FUNC_SUPPORT_JIRA_ISSUE_FIELD_VALUES = true;
	public static boolean DONT_SPECIFY_HOSTNAME_FOR_REST_API = true;
	public static boolean DOUBLE_APOSTROPHE_ESCAPING_SUPPORT = true;
	public static boolean MATH_CONDITIONS_INTEGRATION = true;
	public static boolean CORRECT_NUMBER_PARSING = true;
	public static boolean BETTER_READ_PARAM_VALUES = true;
	public static boolean PRIVACY_MODE_PARAMETER = true;
	public static boolean HOURS_AND_MINUTES_FUNC_SUPPORT = true;
	public static boolean DATETIME_SUPPORT_IN_PLUS_AND_MINUS_OPERATORS = true;
	public static boolean REPLACE_MATH_CONDITIONS_TRIAL_STRING = true;
	public static boolean REPLACE_NEGATIVE_CHAR_CODES = true;
	public static boolean APPLIES_TO_PROPERTY_SUPPORT = true;
	public static boolean APPLES_TO_PARAM_ADDITIONAL_VARIANTS = true;
	public static boolean FORMULA_SUPPORT_IN_CONDITIONS = true;
	public static boolean SUPPORT_FOR_2_COLOR_SCALE = true;
	public static boolean AFFECTED_ELEMENTS_SUPPORT = true;
	public static boolean CHECK_FOR_STRING_LEN_IN_DATE_PARSING = true;
	public static boolean FIX_CONDITIONS_NULLPOINTER_WHEN_NO_RULES = true;
	public static boolean WHOLE_CONTENT_SUPPORT = true;
	public static boolean CHANGES_IN_CONVERSION = true;
	public static boolean CLOUD_RUN_UNDER_USER_ACCOUNT = true;
	public static boolean SECURE_INSTALLATION_CALLBACK = true;
	public static boolean JIRAISSUECOUNT_FUNC_SUPPORT_IN_CLOUD = true;
	public static boolean ADDITIONAL_BRACE_TYPES_SUPPORT = true;
	public static boolean NEW_CURRENT_USER_GETTER = true;
	public static boolean DONT_CONVERT_DATE_STRING_TO_DATETIME = true;
	public static boolean CHECK_ON_DATETIME_IN_DATEVALUE_FUNC = true;
	public static boolean FUNC_SUPPORT_JSON_FUNCTIONS = true;
	public static boolean SUPPORT_FOR_REPORTS = true;
	public static boolean PROCESS_400_CODE_AS_NO_DATA_EXCEPTION = true;
	public static boolean READ_PARAMS_WITH_HTML_CORRECTLY = true;
	public static boolean REPORTING_FILTER_SUPPORT = true;
	public static boolean FIND_FUNCTION_FIX = true;
	public static boolean ASYNC_REPORTING_SRV_MACRO_LOAD = true;
	public static boolean FORMULAS_IN_QUERIES_SUPPORT = true;
	public static boolean SEVERAL_LEVELS_IN_LIST_VIEW = true;
	public static boolean FUNC_SUPPORT_JOIN_FUNCTION = true;
	public static boolean FUNC_SUPPORT_IN_FUNCTION = true;
	public static boolean FUNC_SUPPORT_MAKE_ARRAY_FUNCTION = true;
	/**
	 * Like its neighbours it is read at run time rather than inlined, so an assignment elsewhere
	 * changes its value for later readers without recompiling them.
	 */
	public static boolean REPORTING_QUERY_EXECUTION_CACHE = true;
	public static boolean SKIP_ITEMS_WITH_NO_CHILDREN_PARAM = true;
	public static boolean NO_JWT_IN_REQUESTS = true;
	public static boolean ALWAYS_USE_SIGNED_UNINSTALL = true;
	public static boolean ALLOW_SIGNED_REQUESTS_ONLY = true;
	/**
	 * Last flag of the group that starts true; the debug group below starts false.
	 */
	public static boolean JQL_QUERY_RETURN_EMPTY_ARRAY_ON_EXCEPTION = true;
	
	
	/* Debug features. Don't use unless you know what you are doing. */
	public static boolean USE_DUMMY_JIRA = false;
	/**
	 * Like USE_DUMMY_JIRA above, this flag and every later one in the class starts false, the
	 * opposite of the group above.
	 */
	public static boolean ADD_DUMMY_CONDITIONS_TEXT = false;
	public static boolean CLOUD_JQL_EXECUTOR_SUPPORT = false;	
	public static boolean REQUEST_EXECUTION_HANDLER = false;
	public static boolean JWT_TESTING = false;
	public static boolean CLOUD_GET_PAGE_FUNCTION_FIX = false;
	public static boolean TEST_BIG_PAGE = false;
	
	public static boolean USE_IGNORED_MACROS_LIST = false; //make it true to ignore list
	
	
	/**
	 * A separate run of flags, still false by default.
	 */
	public static boolean RETURN_EMPTY_STR_FOR_MACRO_DEF = false;
	public static boolean CHECK_EXPLICIT_EXAMPLE = false;
	public static boolean IGNORE_SECONDS_IN_MACRO_DEF = false;		
	public static boolean JIRA_ISSUE_COUNT_FOR_CLOUD = false;
	
	/**
	 * These five flags also start false; setting one true needs an assignment or an edit here.
	 */
	public static boolean REAL_PREVIEW_MODE_SUPPORT = false;
	public static boolean SPACE_AND_TITLE_FOR_SRC_PAGE = false;
	public static boolean UNIVERSAL_EXCERPT = false;
	public static boolean FEATURE_PREVIEW_TEXT = false;
	public static boolean USE_CLOUD_TRIAL_LICENSE = false;
	
	/**
	 * Last field of the class, false like the rest of the debug group.
	 */
	public static boolean DEBUG = false;
	
	
}
