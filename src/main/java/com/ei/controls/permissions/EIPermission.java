/*
 * Describes one permission request as an immutable, serializable record: a display name, a
 * required type, a launch type, a platform permission group, the platform permission strings that
 * make up the request, and optional caller data. The group name is the only field used for
 * lookups. The three PackageManager helpers resolve it to the group's label, description and icon.
 * Each returns null and logs the error when the system knows no such group.
 */
package com.ei.controls.permissions;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ei.utils.Log;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;

public class EIPermission implements Serializable
{
    /**
     * These source-retention IntDefs only guide lint, so any int is still accepted at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MANDATORY, OPTIONNAL})
    public @interface EIPermissionRequiredType {}
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({EXPLICIT, IMPLICIT})
    public @interface EIPermissionLaunchType {}

    /**
     * The two constant sets share values: MANDATORY and IMPLICIT are both 1, and OPTIONNAL and
     * EXPLICIT are both 2. An int alone doesn't tell which set it came from, so read it through
     * the matching field.
     */
    public static final int MANDATORY = 1;
    public static final int OPTIONNAL = 2;
    public static final int EXPLICIT = 2;
    public static final int IMPLICIT = 1;

    /**
     * These string keys are namespaced by the full class name so they can't collide with keys
     * defined by other classes.
     */
    public static final String ALREADY_ASKED_PERMISSION = "com.ei.controls.permissions.EIPermission.ALREADY_ASKED_PERMISSION";
    public static final String ORIGINAL_INTENT = "com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT";
    public static final String ORIGINAL_OPTIONS = "com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS";
    public static final String NEEDED_PERMISSION = "com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION";

	public final @EIPermissionRequiredType
    int permissionRequiredType;
    public final @NonNull String permissionName;
    public final @NonNull String permissionGroup;
	public final @NonNull ArrayList<String> permissions;
	/**
	 * This optional caller data must itself be Serializable so the whole object can be serialized.
	 */
	public final @Nullable Serializable metaData;
    public final @EIPermissionLaunchType
    int permissionLaunchType;

	public String getPermissionName()
	{
		return permissionName;
	}

	public int getPermissionRequiredType()
	{
		return permissionRequiredType;
	}

	public Object getMetaData()
	{
		return metaData;
	}
	
	public @EIPermissionLaunchType int getPermissionLaunchType()
	{
		return permissionLaunchType;
	}

    public String getPermissionGroup()
    {
        return permissionGroup;
    }

	/**
	 * Copies the array into a new list, so later changes to the caller's array don't reach this
	 * object.
	 */
	public EIPermission(@NonNull String permissionName, int permissionRequiredType, @EIPermissionLaunchType int permissionLaunchType, @NonNull String permissionGroup, @NonNull String[] permissions, @Nullable Serializable metaData)
	{
		this.permissionName = permissionName;
		this.permissionRequiredType = permissionRequiredType;
		this.permissionLaunchType = permissionLaunchType;
		this.metaData = metaData;
        this.permissionGroup = permissionGroup;
		this.permissions = new ArrayList<>(Arrays.asList(permissions));
	}

    /**
     * Stores the caller's list itself, not a copy, so changes made to that list afterwards show
     * through getPermissions().
     */
    public EIPermission(@NonNull String permissionName, int permissionRequiredType, @EIPermissionLaunchType int permissionLaunchType, @NonNull String permissionGroup, @NonNull ArrayList<String> permissions, @Nullable Serializable metaData)
    {
        this.permissionName = permissionName;
        this.permissionRequiredType = permissionRequiredType;
        this.permissionLaunchType = permissionLaunchType;
        this.metaData = metaData;
        this.permissionGroup = permissionGroup;
        this.permissions = permissions;
    }

    public CharSequence getPermissionGroupLabel(PackageManager packageManager)
    {
        CharSequence grpLabel = null;
        try
        {
            // getPermissionGroupInfo throws NameNotFoundException for an unknown group. The catch
            // below handles it, so the method returns null.
            grpLabel = packageManager.getPermissionGroupInfo(permissionGroup, 0).loadLabel(packageManager);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(e);
        }
        return grpLabel;
    }

    public CharSequence getPermissionGroupDescription(PackageManager packageManager)
    {
        CharSequence grpDesc = null;
        try
        {
            grpDesc = packageManager.getPermissionGroupInfo(permissionGroup, 0).loadDescription(packageManager);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(e);

        }
        return grpDesc;
    }

    public Drawable getPermissionIcon(PackageManager packageManager)
    {
        Drawable grpIcon = null;
        try
        {
            grpIcon = packageManager.getPermissionGroupInfo(permissionGroup, 0).loadIcon(packageManager);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(e);
        }
        return grpIcon;
    }

	public ArrayList<String> getPermissions()
	{
		return permissions;
	}

    @Override
    public String toString()
    {
        return "EIPermission: " + this.getPermissionName();
    }
}
