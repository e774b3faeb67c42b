/*
 * Keeps three capped histories of Bundles (ALL, CAR and ARTICLE), each ordered newest first by a
 * double counter stored in every bundle under BUNDLE_COUNTER_KEY. Adding an entry, reading one
 * through getHistory or matching one in checkDuplicate gives it the list's next counter and
 * re-sorts it to index 0, while the last entry is evicted once a list holds five. Positions passed
 * in index that newest-first order. onSaveToDisk writes each list as JSON inside a serialized
 * String file, and onRestoreFromDisk parses them back and restarts the counters past the highest
 * restored value.
 */
package de.brilevia.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class History {

    /**
     * The ALL history; it stays newest first because sortList runs after every change to a
     * counter, and plain removals keep the order as it is.
     */
    private List<Bundle> list = Collections.synchronizedList(new ArrayList<Bundle>());
    private List<Bundle> articleList = Collections.synchronizedList(new ArrayList<Bundle>());
    private List<Bundle> carList = Collections.synchronizedList(new ArrayList<Bundle>());
    /**
     * Counters are post-incremented into each bundle, so the first entry of a list gets 0, the
     * next 1, and so on (after a restore, one past the highest restored counter). Higher means
     * more recently added or accessed.
     */
    private double listCounter = 0;
    private double articleCounter = 0;
    private double carCounter = 0;
    /**
     * Only the ALL case of reverseHistory flips isListReversed; isCarReversed and
     * isArticleReversed keep their initial false.
     */
    private boolean isListReversed = false;
    private boolean isArticleReversed = false;
    private boolean isCarReversed = false;
    /**
     * Each history holds at most five entries; addHistory evicts one before adding once this size
     * is reached.
     */
    private static final int LIST_MAXIMUM_HISTORY_SIZE = 5;
    private static final int CAR_MAXIMUM_HISTORY_SIZE = 5;
    private static final int ARTICLE_MAXIMUM_HISTORY_SIZE = 5;
    private static final String BUNDLE_COUNTER_KEY = "BUNDLE_COUNTER_KEY";

    public static enum HistoryType {
        ALL,
        CAR,
        ARTICLE
    }

    /**
     * Evicts the last (oldest) entry at the cap, stamps saveHistory with the list's next counter
     * and re-sorts, so the new bundle ends at index 0. Example: counters [4,3,2,1,0] with
     * listCounter 5 drop the entry with 0, the new one gets 5, and the list becomes [5,4,3,2,1].
     * The passed bundle itself is stored and gets the counter key written into it.
     */
    public void addHistory(HistoryType type, Bundle saveHistory) {
        switch (type) {
        case ALL:
            if (list != null) {
                // At the cap, the oldest entry (the last, the list being sorted newest first) is dropped
                // before the add, so the size never goes above the maximum.
                if (!list.isEmpty() && list.size() >= LIST_MAXIMUM_HISTORY_SIZE) {
                    list.remove(list.size() - 1);
                }

                saveHistory.putDouble(BUNDLE_COUNTER_KEY, listCounter++);
                list.add(saveHistory);
                sortList(list);
            }
            break;
        case CAR:
            if (carList != null) {
                if (!carList.isEmpty() && carList.size() >= CAR_MAXIMUM_HISTORY_SIZE) {
                    carList.remove(carList.size() - 1);
                }

                saveHistory.putDouble(BUNDLE_COUNTER_KEY, carCounter++);
                carList.add(saveHistory);
                sortList(carList);
            }
            break;
        case ARTICLE:
            if (articleList != null) {
                if (!articleList.isEmpty() && articleList.size() >= ARTICLE_MAXIMUM_HISTORY_SIZE) {
                    articleList.remove(articleList.size() - 1);
                }

                saveHistory.putDouble(BUNDLE_COUNTER_KEY, articleCounter++);
                articleList.add(saveHistory);
                sortList(articleList);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns the bundle at position in newest-first order and marks it as most recently used with
     * a fresh counter, so it moves to index 0 and the entries that were ahead of it shift back by
     * one. An empty list gives null; a position outside the list throws from List.get.
     */
    public Bundle getHistory(HistoryType type, int position) {
        switch (type) {
        case ALL:
            if (list != null && !list.isEmpty()) {
                Bundle bundle = list.get(position);

                bundle.putDouble(BUNDLE_COUNTER_KEY, listCounter++);
                sortList(list);
                return bundle;
            }
            break;
        case CAR:
            if (carList != null && !carList.isEmpty()) {
                Bundle bundle = carList.get(position);

                bundle.putDouble(BUNDLE_COUNTER_KEY, carCounter++);
                sortList(carList);
                return bundle;
            }
            break;
        case ARTICLE:
            if (articleList != null && !articleList.isEmpty()) {
                Bundle bundle = articleList.get(position);

                bundle.putDouble(BUNDLE_COUNTER_KEY, articleCounter++);
                sortList(articleList);
                return bundle;
            }
            break;
        default:
            break;
        }

        return null;
    }

    /**
     * Unlike getHistory, this reads without giving the entry a new counter, so the article order
     * does not change.
     */
    public Bundle getArticleHistory(int position) {
        if (articleList != null && !articleList.isEmpty()) {
            sortList(articleList);
            return articleList.get(position);
        }

        return null;
    }

    /**
     * Removes by index without re-sorting; the remaining entries keep their newest-first order,
     * and counters are not renumbered, since gaps do not affect sorting.
     */
    public Bundle removeFromHistory(HistoryType type, int position) {
        switch (type) {
        case ALL:
            if (list != null && !list.isEmpty()) {
                return list.remove(position);
            }
            break;
        case CAR:
            if (carList != null && !carList.isEmpty()) {
                return carList.remove(position);
            }
            break;
        case ARTICLE:
            if (articleList != null && !articleList.isEmpty()) {
                return articleList.remove(position);
            }
            break;
        default:
            break;
        }

        return null;
    }

    /**
     * Collects the "saveListHistoryTitle" string of each entry, newest first; bundles without that
     * key add null, and an empty list gives an empty result rather than null.
     */
    public List<String> getAllHistory(HistoryType type) {
        List<String> titles = new ArrayList<String>();

        switch (type) {
        case ALL:
            if (list != null && !list.isEmpty()) {
                sortList(list);

                for (Bundle bundle : list) {
                    titles.add(bundle.getString("saveListHistoryTitle"));
                }
            }
            break;
        case CAR:
            if (carList != null && !carList.isEmpty()) {
                sortList(carList);

                for (Bundle bundle : carList) {
                    titles.add(bundle.getString("saveListHistoryTitle"));
                }
            }
            break;
        case ARTICLE:
            if (articleList != null && !articleList.isEmpty()) {
                sortList(articleList);

                for (Bundle bundle : articleList) {
                    titles.add(bundle.getString("saveListHistoryTitle"));
                }
            }
            break;
        default:
            break;
        }

        return titles;
    }

    /**
     * Maps each article's top text to its bottom text, newest first. LinkedHashMap keeps the first
     * insertion position, so when two entries share a top text, the key sits where the newer one
     * is but holds the older one's bottom text, and the map is shorter than the history.
     */
    public java.util.LinkedHashMap<String, String> getAllArticleHistory() {
        java.util.LinkedHashMap<String, String> articles = new java.util.LinkedHashMap<String, String>();

        if (articleList != null && !articleList.isEmpty()) {
            sortList(articleList);

            for (Bundle bundle : articleList) {
                String key = bundle.getString("SAVE_LIST_ARTICLE_TOPTEXT_KEY");
                String value = bundle.getString("SAVE_LIST_ARTICLE_BOTTOMTEXT_KEY");

                articles.put(key, value);
            }
        }

        return articles;
    }

    /**
     * Empties the chosen list but leaves its counter running, so later entries keep numbering from
     * the old value.
     */
    public void clearAllHistory(HistoryType type) {
        switch (type) {
        case ALL:
            if (list != null) {
                list.clear();
            }
            break;
        case CAR:
            if (carList != null) {
                carList.clear();
            }
            break;
        case ARTICLE:
            if (articleList != null) {
                articleList.clear();
            }
            break;
        default:
            break;
        }
    }

    /**
     * A null list also counts as size 0.
     */
    public int getHistorySize(HistoryType type) {
        switch (type) {
        case ALL:
            if (list != null) {
                return list.size();
            }
            break;
        case CAR:
            if (carList != null) {
                return carList.size();
            }
            break;
        case ARTICLE:
            if (articleList != null) {
                return articleList.size();
            }
            break;
        default:
            break;
        }
        return 0;
    }

    /**
     * Reverse the Order of the List
     */
    @SuppressWarnings("unchecked")
    public List<?> reverseHistory(HistoryType type) {
        // Swaps counters end to end with reverseList, then sorts, which turns the order around for
        // good: newest-first counters [4,3,2,1,0] are rewritten as [0,1,2,3,4] on the same
        // bundles, and sorting puts the former oldest first. The live list is returned, and later
        // adds still rank first because their counter exceeds every swapped one.
        switch (type) {
        case ALL:
            if (list != null) {
                isListReversed = !isListReversed;
                reverseList(list);
                sortList(list);
                return list;
            }
            break;
        case CAR:
            if (carList != null) {
                reverseList(carList);
                sortList(carList);
                return carList;
            }
            break;
        case ARTICLE:
            if (articleList != null) {
                reverseList(articleList);
                sortList(articleList);
                return articleList;
            }
            break;
        default:
            break;
        }

        return null;
    }

    /**
     * Helper method for reverseHistory()
     * @param list
     */
    private void reverseList(List<Bundle> list) {
        // hold the counter in another list.
        List<Double> counterList = new ArrayList<Double>();

        // add all counter to list to hold.
        for (Bundle counter : list) {
            if (counter.containsKey(BUNDLE_COUNTER_KEY)) {
                counterList.add(counter.getDouble(BUNDLE_COUNTER_KEY));
            }
        }

        // reverse counter
        Collections.reverse(counterList);

        // save the counter back to the original list
        for (int i = 0; i < list.size(); i++) {
            // Position i receives the counter that belonged to position size-1-i, so the first and
            // last entries trade counters, then the second and second-last, and so on.
            list.get(i).putDouble(BUNDLE_COUNTER_KEY, counterList.get(i));
        }
    }

    /**
     * Orders bundles ascending by counter, reading a missing counter as 0; sortList reverses the
     * sorted list to get newest first. Returning only -1, 0 or 1 keeps equal counters consistent.
     */
    public static class BundleSort implements Comparator<Bundle> {
        @Override
        public int compare(Bundle lhs, Bundle rhs) {
            int val = 0;

            /* Check for Search Recentness */
            if (lhs.getDouble(BUNDLE_COUNTER_KEY, 0) > rhs.getDouble(BUNDLE_COUNTER_KEY, 0)) {
                val = 1;
            } else if (lhs.getDouble(BUNDLE_COUNTER_KEY, 0) < rhs.getDouble(BUNDLE_COUNTER_KEY, 0)) {
                val = -1;
            }

            return val;
        }
    }

    // Sorts by counter, most recent first
    private void sortList(List<Bundle> list) {
        // Collections.sort is stable, so after the reverse, bundles with equal counters come out
        // in the opposite of their previous relative order.
        if (list != null) {
            Collections.sort(list, new BundleSort());
            Collections.reverse(list);
        }
    }

    /**
     * Gives every car entry whose "saveListVehicleKey" equals vehicleKey a fresh counter and
     * re-sorts, so a repeated vehicle moves to the front and the caller can avoid adding it again.
     * A null or 0 key returns false without scanning; since getInt reads a missing key as 0,
     * entries without the key never match. With two matches, each takes its own counter, so the
     * one met later in the loop ends up first.
     */
    public boolean checkDuplicate(Integer vehicleKey) {
        boolean isDuplicate = false;
        if (carList != null) {
            if (!carList.isEmpty() && vehicleKey != null && vehicleKey != 0) {
                for (Bundle bundle : carList) {
                    int vkey = bundle.getInt("saveListVehicleKey");

                    //check for matching key.
                    if (vehicleKey == vkey) {
                        bundle.putDouble(BUNDLE_COUNTER_KEY, carCounter++);
                        isDuplicate = true;
                    }
                }

                if (isDuplicate) {
                    sortList(carList);
                }
            }
        }

        return isDuplicate;
    }

    /**
     * Separator and folder name that getFoldLocation joins onto the external cache dir.
     */
    protected final static String SEPARATOR = java.io.File.separator;
    protected final static String HISTORY_FOLDER = "history";
    
	/**
	 * Writes the list to the path name with Java serialization; on any exception the partly
	 * written file is deleted and false is returned. The object stream is closed before the file
	 * stream so its buffered bytes reach the file first.
	 */
	@SuppressWarnings("resource")
	public static boolean saveObject(List<Bundle> object, final String name) {
		boolean isSuccess = false;
		File file = new File(name);
		java.io.ObjectOutputStream oos = null;
		java.io.FileOutputStream fout = null;
		try {
			fout = new java.io.FileOutputStream(file);
			oos = new java.io.ObjectOutputStream(fout);
			oos.writeObject(object);
			isSuccess = true;
		} catch (Exception ex) {
			isSuccess = false;
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (fout != null) {
					fout.close();
				}
				if (!isSuccess) {
					file.delete();
				}
			} catch (Exception e) {
				/*Don't care*/}
		}
		return isSuccess;
	}

	/**
	 * Reads back a list written by saveObject, letting only the listed class names appear in the
	 * stream; any other class, a missing file or a read error gives null instead of an exception.
	 */
	@SuppressWarnings("unchecked")
	public static List<Bundle> getObject(Context _context, final String name) {
		java.io.ObjectInputStream ois = null;
		java.io.FileInputStream fin = null;
		File file = new File(name);
		List<Bundle> toFill = null;
		try {
			fin = new java.io.FileInputStream(file);
			ois = createObjectInputStream(fin,
					"java.util.ArrayList",
					"java.util.Collections$SynchronizedRandomAccessList",
					"java.util.Collections$SynchronizedList",
					"java.util.Collections$SynchronizedCollection",
					"android.os.Bundle",
					"android.os.BaseBundle");
			toFill = (List<Bundle>) ois.readObject();
		} catch (Exception ex) {
			toFill = null;
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
				/*Don't care*/}
		}
		return toFill;
	}
	
	/**
	 * Same as saveObject but for one String; onSaveToDisk stores JSON text through it.
	 */
	@SuppressWarnings("resource")
	public static boolean saveObjectS(String object, final String name) {
		boolean isSuccess = false;
		File file = new File(name);
		java.io.ObjectOutputStream oos = null;
		java.io.FileOutputStream fout = null;
		try {
			fout = new java.io.FileOutputStream(file);
			oos = new java.io.ObjectOutputStream(fout);
			oos.writeObject(object);
			isSuccess = true;
		} catch (Exception ex) {
			isSuccess = false;
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (fout != null) {
					fout.close();
				}
				if (!isSuccess) {
					file.delete();
				}
			} catch (Exception e) {
				/*Don't care*/}
		}
		return isSuccess;
	}

	/**
	 * Reads one serialized String from name, allowing only java.lang.String in the stream; a
	 * missing or unreadable file gives null, which onRestoreFromDisk uses to skip that type.
	 */
	public static String getObjectS(Context _context, final String name) {
		java.io.ObjectInputStream ois = null;
		java.io.FileInputStream fin = null;
		File file = new File(name);
		String toFill = null;
		try {
			fin = new java.io.FileInputStream(file);
			ois = createObjectInputStream(fin, "java.lang.String");
			toFill = (String) ois.readObject();
		} catch (Exception ex) {
			toFill = null;
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
				/*Don't care*/}
		}
		return toFill;
	}
    
	/**
	 * The returned stream's resolveClass throws InvalidClassException for any class descriptor
	 * whose name is not in allowedClasses, before the class is loaded; the callers' catch blocks
	 * turn that into a null result.
	 */
	private static java.io.ObjectInputStream createObjectInputStream(java.io.InputStream in,
			final String... allowedClasses) throws java.io.IOException {
		final List<String> allowed = java.util.Arrays.asList(allowedClasses);
		return new java.io.ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(java.io.ObjectStreamClass desc)
					throws java.io.IOException, ClassNotFoundException {
				if (!allowed.contains(desc.getName())) {
					throw new java.io.InvalidClassException(desc.getName(), "Unexpected class");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Each non-null list goes to its own file named after the enum constant (ALL, ARTICLE or CAR)
	 * inside the history folder.
	 */
	public void onSaveToDisk(Context context){
		if (this.list != null) {
			saveObjectS(convertToJson(list), getFoldLocation(context, HistoryType.ALL.toString()));
		}
		if (this.articleList != null) {
			saveObjectS(convertToJson(articleList), getFoldLocation(context, HistoryType.ARTICLE.toString()));
		}
		if (this.carList != null) {
			saveObjectS(convertToJson(carList), getFoldLocation(context, HistoryType.CAR.toString()));
		}
	}
	
	/**
	 * For each type whose file reads back as a String, replaces the in-memory list with the parsed
	 * bundles and restarts its counter past the highest restored one; a type with no readable file
	 * keeps its current list and counter. Each file is read twice, once for the null check and
	 * once to parse.
	 */
	public void onRestoreFromDisk(Context context) {
		if(getObjectS(context, getFoldLocation(context, HistoryType.ALL.toString())) != null){
			this.list = convertToJava(getObjectS(context, getFoldLocation(context, HistoryType.ALL.toString())));			
			this.listCounter = nextCounter(this.list);
		}
		if(getObjectS(context, getFoldLocation(context, HistoryType.ARTICLE.toString())) != null){
			this.articleList = convertToJava(getObjectS(context, getFoldLocation(context, HistoryType.ARTICLE.toString())));			
			this.articleCounter = nextCounter(this.articleList);
		}
		if(getObjectS(context, getFoldLocation(context, HistoryType.CAR.toString())) != null){
			this.carList = convertToJava(getObjectS(context, getFoldLocation(context, HistoryType.CAR.toString())));			
			this.carCounter = nextCounter(this.carList);
		}
	}

	/**
	 * One past the highest counter of the restored bundles, so entries added after a restore rank
	 * newest.
	 */
	private static double nextCounter(List<Bundle> list) {
		// Example: restored counters 2, 7 and 4 give 8; an empty list gives 0, and a bundle
		// without a counter is read as 0 and so yields at least 1.
		double next = 0;
		for (Bundle bundle : list) {
			next = Math.max(next, bundle.getDouble(BUNDLE_COUNTER_KEY, 0) + 1);
		}
		return next;
	}
	
	protected static String getFoldLocation(Context context, final String folder){
		// The path is the external cache dir plus "/history", and that folder is created if
		// absent; a null or empty folder name returns the folder itself, otherwise the path of
		// that file inside it.
		File root = new File(context.getExternalCacheDir() + SEPARATOR + HISTORY_FOLDER);
		if (!root.exists()) {
			root.mkdir();
		}
		if (TextUtils.isEmpty(folder)) {
			return root.toString();
		} else {
			return new File(root, folder).toString();
		}
	}
	
    /**
     * Convert to Json String Format
     * @param object
     * @return
     */
    public static String convertToJson(Object object) {
        // onSaveToDisk uses this to turn each bundle list into a JSON array string, which
        // convertToJava reads back.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(object);
    }
    
    /**
     * Convert to Java Objects
     * @param json JSON array of the bundles, as convertToJson writes a list
     * @return
     */
    public static List<Bundle> convertToJava(String json) {
        // A JSON null gives an empty list; any other top-level value that is not an array makes
        // getAsJsonArray throw, and onRestoreFromDisk does not catch it. Each array element is
        // mapped to its own Bundle.
        JsonElement element = new JsonParser().parse(json);
        List<Bundle> iList = new ArrayList<Bundle>();

        if (!element.isJsonNull()) {
           JsonArray jArray = element.getAsJsonArray();
           
           for (int i = 0; i < jArray.size(); i++) {
               Bundle bundle = new Gson().fromJson(jArray.get(i), Bundle.class);
               iList.add(bundle);
           }
        }

        return iList;
    }

}
