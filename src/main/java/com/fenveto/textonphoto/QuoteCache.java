/*
 * Keeps three lists in app preferences as JSON strings, each under its own key: temporary text
 * parameters, names of removed templates, and favorite strings. Every add or remove method reads
 * the stored list, changes it in memory, and writes the whole list back under the same key. The
 * getters return a new empty list when nothing is stored or parsing throws. Callers reach the
 * shared instance through getInstance.
 */
package com.fenveto.textonphoto;

import util.JsonHelper;
import com.google.gson.reflect.TypeToken;
import com.zaldavel.createquetes.lib.AppPreferences;
import com.zaldavel.createquetes.lib.entities.TextParam;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class QuoteCache {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static QuoteCache instance;

    public static QuoteCache getInstance() {
        if (instance == null) {
            instance = new QuoteCache();
        }
        return instance;
    }

    /**
     * Gives the param a fresh random UUID tag and then inserts it at index 0, so getTempTextParams
     * returns newest first. For example, adding A and then B stores [B, A]. The tag is what
     * removeTempTextParam later matches on. The caller's own object is changed by setTagView.
     */
    public void addTempTextParam(TextParam param) {
        param.setTagView(UUID.randomUUID().toString());

        List<TextParam> cachedTextParams = getTempTextParams();

        cachedTextParams.add(0, param);

        String cached = JsonHelper.getInstance().toJson(cachedTextParams);
        AppPreferences.getInstance().putString("CACHED_TEMP_TEXT_PARAM", cached);
    }

    /**
     * Stores only the last path segment of image, so "a/b/c.png" becomes "c.png" and a string with
     * no slash is kept whole. A name already in the list is not added again, so the list works
     * like an insertion-ordered set. If reading the stored list throws, the method starts from an
     * empty list, and the write then replaces the stored value with just this name.
     */
    public void addRemovedTemplate(String image) {
        List<String> cachedNamesTemplate = new ArrayList<>();
        try {
            String cached = AppPreferences.getInstance().getString("CACHED_REMOVED_NEW");
            if (cached != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                cachedNamesTemplate = JsonHelper.getInstance().fromJson(cached, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String[] names = image.split("/");
            image = names[names.length - 1];
            if (!cachedNamesTemplate.contains(image)) {
                cachedNamesTemplate.add(image);
            }
            String cached = JsonHelper.getInstance().toJson(cachedNamesTemplate);
            AppPreferences.getInstance().putString("CACHED_REMOVED_NEW", cached);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both mutating methods for this key build on the list returned here and change it in place.
     * An absent key or a parse exception gives an empty ArrayList.
     */
    public List<TextParam> getTempTextParams() {
        List<TextParam> cachedTextParams = new ArrayList<>();

        try {
            String cached = AppPreferences.getInstance().getString("CACHED_TEMP_TEXT_PARAM");
            if (cached != null) {
                Type type = new TypeToken<List<TextParam>>() {
                }.getType();
                cachedTextParams = JsonHelper.getInstance().fromJson(cached, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedTextParams;
    }

    /**
     * Matches on the tag set by addTempTextParam, ignoring case, and removes only the first match.
     * The break right after the removal stops the for-each iterator before it advances over the
     * changed list, where it would throw ConcurrentModificationException. When nothing matches,
     * the unchanged list is still written back. param.getTagView() must not be null.
     */
    public void removeTempTextParam(TextParam param) {
        List<TextParam> cachedTextParams = getTempTextParams();
        for (TextParam textParam : cachedTextParams) {
            if (param.getTagView().equalsIgnoreCase(textParam.getTagView())) {
                cachedTextParams.remove(textParam);
                break;
            }
        }

        String cached = JsonHelper.getInstance().toJson(cachedTextParams);
        AppPreferences.getInstance().putString("CACHED_TEMP_TEXT_PARAM", cached);
    }

    /**
     * Uses the same read, skip-if-present, append and write steps as addRemovedTemplate, but
     * stores the string exactly as given, with no path trimming. New favorites go at the end, so
     * this list keeps insertion order, while the temporary params are kept newest first.
     */
    public void addFavorite(String favorite) {
        List<String> favorites = new ArrayList<>();
        try {
            String cached = AppPreferences.getInstance().getString("CACHED_FavorFavor");
            if (cached != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                favorites = JsonHelper.getInstance().fromJson(cached, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!favorites.contains(favorite)) {
                favorites.add(favorite);
            }
            String cached = JsonHelper.getInstance().toJson(favorites);
            AppPreferences.getInstance().putString("CACHED_FavorFavor", cached);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the key that addRemovedTemplate writes, so the entries are bare file names rather than
     * full paths.
     */
    public List<String> getRemovedTemplates() {
        List<String> removedTemplates = new ArrayList<>();

        try {
            String cached = AppPreferences.getInstance().getString("CACHED_REMOVED_NEW");
            if (cached != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                removedTemplates = JsonHelper.getInstance().fromJson(cached, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return removedTemplates;
    }

    /**
     * List.remove(Object) drops only the first equal element. Because addFavorite never stores
     * duplicates, that element is the only copy. A favorite that is not in the list leaves it
     * unchanged, but the list is still written back.
     */
    public void removeFavorite(String favorite) {
        try {
            List<String> favorites = getFavorites();
            favorites.remove(favorite);
            String cached = JsonHelper.getInstance().toJson(favorites);
            AppPreferences.getInstance().putString("CACHED_FavorFavor", cached);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getFavorites() {
        List<String> favorites = new ArrayList<>();

        try {
            String cached = AppPreferences.getInstance().getString("CACHED_FavorFavor");
            if (cached != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                favorites = JsonHelper.getInstance().fromJson(cached, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return favorites;
    }
}
