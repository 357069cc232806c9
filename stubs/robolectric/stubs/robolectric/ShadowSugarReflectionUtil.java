package stubs.robolectric;

import android.content.Context;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.util.ManifestHelper;
import com.orm.util.ReflectionUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Stands in for the device's class scan: Sugar ORM finds its record classes by reading the app's
 * dex files, which don't exist under Robolectric, so it would create no tables. This finds the same
 * classes (SugarRecord subclasses or @Table classes in the manifest's DOMAIN_PACKAGE_NAME) in the
 * class path's folders.
 */
@Implements(ReflectionUtil.class)
public class ShadowSugarReflectionUtil {

    @Implementation
    public static List<Class> getDomainClasses(Context context) throws Exception {
        String pkg = ManifestHelper.getDomainPackageName(context);
        ClassLoader loader = ReflectionUtil.class.getClassLoader();
        List<Class> found = new ArrayList<>();
        Enumeration<URL> roots = loader.getResources(pkg.replace('.', '/'));
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) collect(new File(root.toURI()), pkg, loader, found);
        }
        return found;
    }

    private static void collect(File dir, String pkg, ClassLoader loader, List<Class> found) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                collect(f, pkg + "." + name, loader, found);
            } else if (name.endsWith(".class")) {
                Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false, loader);
                boolean record = SugarRecord.class.isAssignableFrom(c) && c != SugarRecord.class || c.isAnnotationPresent(Table.class);
                if (record && !Modifier.isAbstract(c.getModifiers()) && !found.contains(c)) found.add(c);
            }
        }
    }
}
