/*
 * Lists the dex files behind the app's class loader by reading its non-public fields through
 * reflection: pathList from the loader, then dexElements, then each element's dexFile and its
 * getName(). If any step fails, from a missing field to a wrong type, the whole result is null
 * rather than a partial list.
 */
package com.evtanix.plat.android;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {

    /**
     * The dex files that the app's class loader has loaded, read from its pathList.dexElements;
     * null when the class loader holds no such list.
     */
    public static List<File> getListDex(Context context) {
        try {
            Object pathList = getField(context.getClassLoader(), "pathList");
            Object[] elements = (Object[]) getField(pathList, "dexElements");
            List<File> files = new ArrayList<>();
            for (Object element : elements) {
                Object dexFile = getField(element, "dexFile");
                // Elements whose dexFile is null are skipped, so the list can be shorter than
                // dexElements.
                if (dexFile != null) {
                    files.add(new File((String) dexFile.getClass().getMethod("getName").invoke(dexFile)));
                }
            }
            return files;
        } catch (Exception e) {
            return null;
        }
    }

    private static Object getField(Object object, String name) throws Exception {
        // Walks up from the object's runtime class so a field declared in a superclass is found
        // too; the first class that declares the name wins.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }
}
