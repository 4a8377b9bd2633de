/*
 * Working replacement for Realm's database (Realm's Android library needs Android-only native code
 * and a bytecode transform, so it cannot run here). A realm is one JSON file in the app's files
 * folder: each class's objects under its simple name, their fields by reflection, RealmList
 * fields as arrays and nested RealmObjects as objects. Objects are live until commitTransaction
 * writes them all.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each class's stored JSON array is read the first time createObject or where asks for that class,
 * and those objects stay in memory. commitTransaction writes the arrays of the classes loaded so
 * far and then the whole file, so a class never loaded keeps its JSON as read. Fields are the
 * declared fields that are neither static nor transient, and an int field is narrowed from its
 * JSON number.
 */
public class Realm {
    private static Context context;

    private final File file;
    private final boolean readOnly;
    private final JSONObject data;
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    private Realm(RealmConfiguration configuration) {
        file = new File(context.getFilesDir(), configuration.name);
        readOnly = configuration.readOnly;
        try {
            if (!file.exists() && configuration.assetFile != null) {
                try (InputStream in = context.getAssets().open(configuration.assetFile);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                }
            }
            data = file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not open realm " + file, e);
        }
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Realm getDefaultInstance() {
        return getInstance(new RealmConfiguration.Builder().build());
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (context == null)
            throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
        // Each call reads the file again, unlike Realm, which hands back one cached instance per
        // thread, so two instances here share no objects and see each other's writes only after a
        // commit and a new getInstance.
        return new Realm(configuration);
    }

    /**
     * Unlike Realm, this takes no write lock and keeps no transaction state, so createObject and
     * field writes also work outside a transaction.
     */
    public void beginTransaction() {
        if (readOnly)
            throw new IllegalStateException("Can't perform transactions on read-only Realms.");
    }

    public void commitTransaction() {
        try {
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                JSONArray objects = new JSONArray();
                for (RealmObject object : table.getValue())
                    objects.put(toJson(object));
                data.put(table.getKey().getSimpleName(), objects);
            }
            Files.write(file.toPath(), data.toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not write realm " + file, e);
        }
    }

    /**
     * This releases nothing, unlike Realm, where close gives up the instance.
     */
    public void close() {
    }

    /**
     * Creates an object with the given primary key, refusing a key that its class already holds;
     * its null RealmList fields start empty.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            List<E> objects = table(clazz);
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    for (E object : objects) {
                        if (primaryKeyValue.equals(field.get(object)))
                            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                    }
                    E object = newObject(clazz);
                    field.set(object, primaryKeyValue);
                    objects.add(object);
                    return object;
                }
            }
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike Realm's live results, the query copies the list as it is now, so objects created
     * later are missing from it, although the objects themselves are shared.
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        try {
            return new RealmQuery<>(clazz, table(clazz));
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> List<E> table(Class<E> clazz) throws ReflectiveOperationException, JSONException {
        if (!tables.containsKey(clazz)) {
            List<RealmObject> objects = new ArrayList<>();
            JSONArray stored = data.optJSONArray(clazz.getSimpleName());
            for (int i = 0; stored != null && i < stored.length(); ++i)
                objects.add(fromJson(clazz, stored.getJSONObject(i)));
            tables.put(clazz, objects);
        }
        return (List<E>) tables.get(clazz);
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static <E> E newObject(Class<E> clazz) throws ReflectiveOperationException {
        E object = clazz.getDeclaredConstructor().newInstance();
        for (Field field : fields(clazz)) {
            if (field.getType() == RealmList.class && field.get(object) == null)
                field.set(object, new RealmList<>());
        }
        return object;
    }

    private static JSONObject toJson(Object object) throws ReflectiveOperationException, JSONException {
        JSONObject json = new JSONObject();
        for (Field field : fields(object.getClass())) {
            Object value = field.get(object);
            if (value instanceof RealmList) {
                JSONArray array = new JSONArray();
                for (Object item : (RealmList<?>) value)
                    array.put(item instanceof RealmObject ? toJson(item) : item);
                value = array;
            } else if (value instanceof RealmObject) {
                value = toJson(value);
            }
            json.putOpt(field.getName(), value);
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private static <E> E fromJson(Class<E> clazz, JSONObject json) throws ReflectiveOperationException, JSONException {
        E object = newObject(clazz);
        for (Field field : fields(clazz)) {
            if (!json.has(field.getName()))
                continue;
            Object value = json.get(field.getName());
            if (field.getType() == RealmList.class) {
                Class<?> itemClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                RealmList<Object> list = (RealmList<Object>) field.get(object);
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); ++i)
                    list.add(RealmObject.class.isAssignableFrom(itemClass) ? fromJson(itemClass, array.getJSONObject(i)) : array.get(i));
            } else if (RealmObject.class.isAssignableFrom(field.getType())) {
                field.set(object, fromJson(field.getType(), (JSONObject) value));
            } else {
                field.set(object, field.getType() == int.class ? ((Number) value).intValue() : value);
            }
        }
        return object;
    }
}
