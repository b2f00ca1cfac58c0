/*
 * Turns a navigation Action into a configured ActionType. The lookup finds the configured type
 * whose action name equals the Action's ACTION string, and swaps in a per-action validator
 * subclass when one can be loaded by reflection. The type, then the keys present in the Action,
 * then their matching values are checked in that order. At each level a minimum version above the
 * app's gives UPDATE, and a class name that cannot be loaded gives ERROR. Each loaded class
 * overwrites the type's activity or fragment class, so the deepest non-null name wins.
 */
package com.fenravan.mobile.shopwise.config.action;

import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.action.model.ActionParameter;
import com.fenravan.mobile.shopwise.config.action.model.ActionType;
import com.fenravan.mobile.shopwise.config.action.model.ActionTypeError;
import com.fenravan.mobile.shopwise.config.action.model.ActionTypeUpdate;
import com.fenravan.mobile.shopwise.config.action.model.ActionTypeValidator;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActionTypeFactory {
    /**
     * App version split on dots once at class load, e.g. "2.3.1" becomes ["2","3","1"]; every
     * version check compares against these parts.
     */
    private static String[] appVersionString = SWApplication.getVersionName().split("\\.");

    /**
     * An ActionTypeError from the lookup is returned untouched; otherwise the combined check
     * result picks an ActionTypeError, an ActionTypeUpdate, or what the type's own validate
     * returns.
     */
    public static ActionType getActionType(Action action) {
        ActionType actionType = findByAction(action);

        if (!(actionType instanceof ActionTypeError)) {
            switch (handleActionData(actionType, action)) {
                case ERROR:
                    actionType = new ActionTypeError(action);
                    break;
                case UPDATE:
                    actionType = new ActionTypeUpdate(action);
                    break;
                case SUCCESS:
                default:
                    actionType = actionType.validate(action);
                    break;
            }
        }

        return actionType;
    }

    /**
     * The first match in list order wins; with no config or no matching action name the result is
     * an ActionTypeError for the given action.
     */
    public static ActionType findByAction(Action action) {
        if (ConfigManager.getConfig(SWApplication.getAppContext()) != null) {
            List<ActionType> actionTypes = ConfigManager.getConfig(SWApplication.getAppContext()).getActions();
            for (ActionType actionType : actionTypes) {
                if (actionType.getAction().equals(action.getString(ActionTypeInputKey.ACTION))) {
                    return getActionTypeValidatorImplementation(actionType);
                }
            }
        }

        return new ActionTypeError(action);
    }

    /**
     * Type-level version and class checks run before any key, so a type needing a newer app gives
     * UPDATE even if its keys would fail.
     */
    private static ActionResult handleActionData(ActionType actionType, Action action) {
        if (actionType == null) {
            return ActionResult.ERROR;
        }

        if (!isSupportedAttributeForVersion(actionType.getMinimumVersion())) {
            return ActionResult.UPDATE;
        }

        if (!updateActivityAndFragmentClassProperties(actionType, actionType.getTemplate(), actionType.getView())) {
            return ActionResult.ERROR;
        }

        return handleActionKeys(actionType, action);
    }

    /**
     * Only keys whose id is present in the Action are checked, and the first one that needs an
     * update, fails class loading or has no matching value ends the loop with that result. No
     * present keys, or no activity class on the type, gives ERROR.
     */
    private static ActionResult handleActionKeys(ActionType actionType, Action action) {
        ActionResult returnActionResult;
        List<ActionParameter> keys = actionType.getKeys();
        List<ActionParameter> supportedKeys = new ArrayList<>();

        for (ActionParameter key : keys) {
            String actionValue = (String)action.get(key.getId());
            if (actionValue != null) {
                if (!isSupportedAttributeForVersion(key.getMinimumVersion())) {
                    returnActionResult = ActionResult.UPDATE;
                    return returnActionResult;
                }

                if (!updateActivityAndFragmentClassProperties(actionType, key.getTemplate(), key.getView())) {
                    returnActionResult = ActionResult.ERROR;
                    return returnActionResult;
                }

                ActionResult result = handleActionValues(actionType, key.getValues(), actionValue);

                if (result == ActionResult.SUCCESS) {
                    supportedKeys.add(key);
                } else {
                    return result;
                }
            }
        }

        if (supportedKeys.isEmpty()) {
            returnActionResult = ActionResult.ERROR;
        } else if (actionType.getActivityClass() == null) {
            returnActionResult = ActionResult.ERROR;
        } else {
            returnActionResult = ActionResult.SUCCESS;
        }

        return returnActionResult;
    }

    /**
     * Each value id is a regular expression matched against the whole action value, e.g. "[0-9]+"
     * matches "123" but not "a1". A key with no values list accepts any value; otherwise at least
     * one match is required.
     */
    private static ActionResult handleActionValues(ActionType actionType, List<ActionParameter> values, String actionValue) {
        if (values != null && !values.isEmpty()) {
            List<ActionParameter> supportedValues = new ArrayList<>();

            for (ActionParameter value : values) {
                if (actionValue.matches(value.getId())) {
                    if (!isSupportedAttributeForVersion(value.getMinimumVersion())) {
                        return ActionResult.UPDATE;
                    }

                    if (!updateActivityAndFragmentClassProperties(actionType, value.getTemplate(), value.getView())) {
                        return ActionResult.ERROR;
                    }

                    supportedValues.add(value);
                }
            }

            return supportedValues.isEmpty() ? ActionResult.ERROR : ActionResult.SUCCESS;

        } else {
            return ActionResult.SUCCESS;
        }
    }

    /**
     * A null name leaves that class untouched. The name is stored before loading, so after a
     * ClassNotFoundException it still holds the failed name, and a failed activity load skips the
     * fragment step.
     */
    private static boolean updateActivityAndFragmentClassProperties(ActionType actionType, String activityClassString, String fragmentClassString) {
        try {
            //find associated classes
            if (activityClassString != null) {
                actionType.setTemplate(activityClassString);
                Class activityClass = Class.forName(activityClassString);
                actionType.setActivityClass(activityClass);
            }

            if (fragmentClassString != null) {
                actionType.setView(fragmentClassString);
                Class fragmentClass = Class.forName(fragmentClassString);
                actionType.setFragmentClass(fragmentClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Compares parts left to right and stops at the first difference; parts beyond the shorter
     * version are ignored. App "2.3.1" against "2.4": 2 equals 2, then 3 < 4, so false. App "2.3"
     * against "2.3.5": two equal parts, so true.
     */
    private static boolean isSupportedAttributeForVersion(String minimumAttributeVersion) {
        String[] attributeVersionString = minimumAttributeVersion.split("\\.");
        int maxItems = Math.min(attributeVersionString.length, appVersionString.length);
        for (int currentIndex = 0; currentIndex < maxItems; currentIndex++) {
            if (Integer.valueOf(appVersionString[currentIndex]) < Integer.valueOf(attributeVersionString[currentIndex])) {
                return false;
            } else if (Integer.valueOf(appVersionString[currentIndex]) > Integer.valueOf(attributeVersionString[currentIndex])) {
                return true;
            }
        }

        return true;
    }

    /**
     * Any failure, including no class by the built name, keeps the original type.
     */
    private static ActionType getActionTypeValidatorImplementation(ActionType actionType) {
        try {

            //generate Class name.
            String actionTypeValidatorClassName = ActionTypeFactory.buildActionTypeValidatorClassName(actionType);

            Class<?> actionTypeValidatorClass = Class.forName(actionTypeValidatorClassName);

            ActionTypeValidator actionTypeValidatorImplementation = (ActionTypeValidator) actionTypeValidatorClass.newInstance();

            //Copy parent properties to the subclass
            actionType = copyActionTypeToActionTypeValidator(actionType, actionTypeValidatorImplementation);
        } catch (Exception e) {
            // no validator for this action: keep the plain action type
        }

        return actionType;
    }

    /**
     * For action "search" the name is the action type class's package followed by
     * "SearchActionTypeValidator".
     */
    private static String buildActionTypeValidatorClassName(ActionType actionType) {
        String parentClass = ActionTypeValidator.class.getSimpleName();

        String concreateClassPackage = actionType.getClass().getPackage().getName();
        String actionValue = actionType.getAction();

        //Build the class name from the capitalized action value followed by the validator class name
        return String.format("%s.%s%s", concreateClassPackage, capitalizeFirstLetter(actionValue), parentClass);
    }

    /**
     * Locale.US keeps device locale rules, such as Turkish dotted i, out of the class name; an
     * empty name throws, which the caller's catch absorbs.
     */
    private static String capitalizeFirstLetter(String actionName) {
        String firstLetter = actionName.substring(0, 1).toUpperCase(Locale.US);
        return firstLetter + actionName.substring(1);
    }

    //find all the declared properties in type and copy them to ActionTypeValidator
    private static ActionType copyActionTypeToActionTypeValidator(ActionType actionType, ActionTypeValidator newActionType) {
        try {
            //get declared fields and set in new instance
            Field[] parentClassDeclaredFields = actionType.getClass().getDeclaredFields();
            for (Field declaredField : parentClassDeclaredFields) {
                Field fieldToBeSet;

                try {
                    fieldToBeSet = newActionType.getClass().getSuperclass().getDeclaredField(declaredField.getName());

                    declaredField.setAccessible(true);
                    fieldToBeSet.setAccessible(true);
                    //set value to child class from parent.
                    fieldToBeSet.set(newActionType, declaredField.get(actionType));

                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
            }

            return (ActionType) newActionType;

        } catch (Exception e) {
            return new ActionTypeError(null);
        }
    }

    /**
     * Outcome of each check stage, mapped by getActionType to the validated type, an error type or
     * an update type.
     */
    private enum ActionResult {
        SUCCESS,
        ERROR,
        UPDATE
    }
}
