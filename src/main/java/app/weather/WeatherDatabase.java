/*
 * Keeps the app's local SQLite store through one shared helper that creates nine tables and reads
 * and writes stored API keys, important-day records, recent and saved locations, severe weather
 * alarms and app settings. Query methods take the read lock of a shared ReentrantReadWriteLock and
 * change methods take its write lock, so reads can overlap while changes run alone. Some inserts
 * prune their table first or afterwards, which keeps the location history and alarm tables
 * bounded. Getters copy each cursor row into a model object by column position, and list getters
 * return null rather than an empty list when no row matches.
 */
package app.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * SQLiteOpenHelper subclass used as a process-wide singleton; callers obtain it through
 * getInstance and never construct it directly.
 */
public class WeatherDatabase extends SQLiteOpenHelper {
	/**
	 * Created lazily by the first getInstance call and reused afterwards, so every caller shares
	 * the same helper and lock pair.
	 */
	private static WeatherDatabase sharedInstance = null;
	Context _context;

	/**
	 * One lock pair guards every table together. The read lock can be held by many threads at
	 * once, while the write lock excludes all readers and writers. Both are reentrant, and a
	 * thread that holds the write lock may also take the read lock.
	 */
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock r = rwl.readLock();
	private final Lock w = rwl.writeLock();

	private WeatherDatabase(Context context) {
		// The version number passed here decides when SQLiteOpenHelper calls onUpgrade on an
		// existing database file.
		super(context, "t-hava-durumu.db", null, 15);
		_context = context;
	}

	/**
	 * Synchronized so two threads calling at the same time cannot build two helpers; the context
	 * from the first call is kept and later contexts are ignored.
	 */
	public static synchronized WeatherDatabase getInstance(Context context) {
		if (sharedInstance == null) {
			sharedInstance = new WeatherDatabase(context);
		}

		return sharedInstance;
	}

	/**
	 * Runs when the stored version is lower than the one passed to the constructor. It only
	 * repeats onCreate, whose statements all use "if not exists", so tables missing from an older
	 * file are added while existing tables keep their rows and their old column layout.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Called by SQLiteOpenHelper the first time the database file is opened, and again from
	 * onUpgrade. A failing statement is printed and skips the remaining statements.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		r.lock();
		try {
			// wun_key is declared unique, so a second insert of the same key is rejected and
			// insertDarkSkyKey then returns false.
			db.execSQL("create table  if not exists darksky_keys (id INTEGER ,wun_key TEXT unique,mail TEXT)");
			// Rows here are read back into WeatherCondition objects by the important-day getters,
			// with each column mapped onto an unrelated-looking field (for example tip to
			// windSpeed and surum_kodu to minTemp). The insert and getters must keep that mapping
			// in step.
			db.execSQL(
					"create table  if not exists onemli_gunler (id INTEGER PRIMARY KEY,gun_adi TEXT unique,metin TEXT,bas_tarih datetime,bit_tarih datetime,aciklama TEXT,mesaj TEXT,resim_id TEXT,mini_mesaj TEXT,gosterim_sayi INTEGER DEFAULT 0,max_gosterim_sayi INTEGER DEFAULT 1,surum_kodu INTEGER DEFAULT 0,tarih_kisitlamali INTEGER DEFAULT 1,tip INTEGER DEFAULT 0)");
			db.execSQL(
					"create table  if not exists son_konum (id INTEGER PRIMARY KEY,yer_adi TEXT,tarih datetime,latitude REAL,longitude REAL,dogruluk REAL)");
			db.execSQL("create table  if not exists new_here_keys (id INTEGER, api_key TEXT, mail TEXT)");
			db.execSQL(
					"create table  if not exists saved_locas (id INTEGER PRIMARY KEY, yer_adi TEXT, latitude REAL, longitude REAL, pinned INTEGER DEFAULT 0, in_dex INTEGER)");
			db.execSQL(
					"create table  if not exists lastest_locas (id INTEGER PRIMARY KEY, yer_adi TEXT, latitude REAL, longitude REAL)");
			db.execSQL(
					"create table  if not exists severe_weather_here_alarm (id INTEGER PRIMARY KEY, latitude REAL, longitude REAL, yer TEXT,type INTEGER, dayofweeksegment TEXT,tarih datetime)");
			db.execSQL("create table  if not exists arcgis_keys (id INTEGER, api_key TEXT, mail TEXT)");
			db.execSQL("create table  if not exists app_settings (id INTEGER, setting_key TEXT, value_string TEXT, value_int INTEGER)");
		} catch (Exception e) {
			e.printStackTrace();
		}
		r.unlock();
	}

	/**
	 * Returns an open cursor that the caller must close. getWunKeys already holds the read lock
	 * when it calls this, and the reentrant read lock lets it be taken again.
	 */
	private Cursor query_darksky_keys() {
		r.lock();
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select id,wun_key,mail from darksky_keys", null);
		r.unlock();
		return cursor;
	}

	/**
	 * Trims lastest_locas to its newest keep_size rows by deleting the lowest ids. For example,
	 * with 12 rows and keep_size 10 the inner limit is 12 - 10 = 2, so ids 1 and 2 go; with 8 rows
	 * the case yields 0 and nothing is deleted.
	 */
	private void clear_lastest_locas(int keep_size) {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		try {
			db.execSQL("delete from lastest_locas where id in "
					+ "(SELECT Id FROM lastest_locas order by id limit (case when "
					+ "(select count(id) from lastest_locas)>" + keep_size + " then "
					+ "(select count(id) from lastest_locas)-" + keep_size + " else 0 end));");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		w.unlock();
	}

	/**
	 * Closes the gap in in_dex order left by a saved location that is about to be removed. With
	 * indexes 1, 2, 3, 4 and the row at index 2 as active_id, rows 3 and 4 become 2 and 3. This
	 * must run before the delete, because the subquery looks up the row's own in_dex.
	 */
	private void decrease_saved_location_index(String active_id) {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		try {
			db.execSQL("update saved_locas set in_dex=in_dex-1 where in_dex>(select in_dex from saved_locas where id="
					+ active_id + ")");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		w.unlock();
	}

	/**
	 * Prunes alarms older than three days before inserting, so the table holds only recent
	 * entries. Returns false when SQLiteDatabase.insert reports failure with -1 or throws.
	 */
	public boolean insertSevereWeatherAlarm(AirQualityData current_status_temp) {
		SQLiteDatabase db;
		long insertId = -1;
		// Called before w.lock because deleteOldSevereWeatherAlarms takes and releases the write
		// lock itself.
		deleteOldSevereWeatherAlarms();
		w.lock();
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", current_status_temp.getType());
		values.put("latitude", current_status_temp.getLatitude());
		values.put("longitude", current_status_temp.getLongitude());
		values.put("yer", current_status_temp.getPlace());
		values.put("dayofweeksegment", current_status_temp.getDayOfWeekSegment());
		// This table stores tarih as yyyy-MM-dd HH:mm:ss, which sorts as text in time order and
		// matches SQLite DATETIME output. The text comparisons in deleteOldSevereWeatherAlarms and
		// getRecentSevereWeatherAlarms depend on this format.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A null date on the model falls back to the current time, so every stored alarm has a
		// timestamp.
		values.put("tarih", sdf.format(
				current_status_temp.getDate() != null ? current_status_temp.getDate() : Calendar.getInstance().getTime()));
		// Inserting Row
		try {
			insertId = db.insert("severe_weather_here_alarm", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		w.unlock();
		return insertId != -1;
	}

	/**
	 * Collects the wun_key column of every darksky_keys row. It returns null, not an empty list,
	 * when the table is empty.
	 */
	public List<String> getWunKeys() {
		r.lock();
		List<String> keys = null;
		Cursor wun_key_cursor = query_darksky_keys();
		if (wun_key_cursor != null && wun_key_cursor.getCount() > 0) {
			keys = new ArrayList<>();
			while (wun_key_cursor.moveToNext()) {
				keys.add(wun_key_cursor.getString(1));
			}
			wun_key_cursor.close();
		} else if (wun_key_cursor != null) {
			wun_key_cursor.close();
		}
		r.unlock();
		return keys;
	}

	/**
	 * Compares the stored tarih text against SQLite's local time minus three days. For example,
	 * when it is 2024-05-10 12:00 local time, rows stamped before 2024-05-07 12:00:00 are removed.
	 */
	public void deleteOldSevereWeatherAlarms() {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		try {
			db.execSQL(
					"delete from severe_weather_here_alarm where tarih < DATETIME('now','localtime','-3 day')");
		} catch (Exception e) {
			e.printStackTrace();
		}
		w.unlock();
	}

	// Getting all HERE API keys
	public List<ApiKey> getHereKeys() {
		r.lock();
		List<ApiKey> keys = null;
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		Cursor wun_key_cursor = db.rawQuery("select id, api_key from new_here_keys", null);
		if (wun_key_cursor != null && wun_key_cursor.getCount() > 0) {
			keys = new ArrayList<>();
			try {
				while (wun_key_cursor.moveToNext()) {
					ApiKey ak = new ApiKey();
					ak.setId(wun_key_cursor.getInt(0));
					ak.setKey(wun_key_cursor.getString(1));
					keys.add(ak);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				wun_key_cursor.close();
			}
		} else if (wun_key_cursor != null) {
			wun_key_cursor.close();
		}
		r.unlock();
		return keys;
	}

	/**
	 * There is no try/catch around the insert. SQLiteDatabase.insert returns -1 on a constraint
	 * failure such as a duplicate wun_key, which makes this return false.
	 */
	public boolean insertDarkSkyKey(int id, String wunKey, String mail) {
		w.lock();
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("wun_key", wunKey);
		values.put("mail", mail);
		long insertId = db.insert("darksky_keys", null, values);
		w.unlock();
		return insertId != -1;
	}

	/**
	 * An exception from the insert is printed, and the write lock is released before returning
	 * false, so the lock is never left held on that path.
	 */
	public boolean insertHereKey(ApiKey ak) {
		w.lock();
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", ak.getId());
		values.put("api_key", ak.getKey());
		long insertId = -1;
		try {
			insertId = db.insert("new_here_keys", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			w.unlock();
			return false;
		}
		w.unlock();
		return insertId != -1;
	}

	public void deleteDarkSkyKeys() {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		try {
			db.execSQL("delete from darksky_keys");
		} catch (Exception e) {
			e.printStackTrace();
		}
		w.unlock();
	}

	public void deleteHereKeys() {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		try {
			db.execSQL("delete from new_here_keys");
		} catch (Exception e) {
			e.printStackTrace();
		}
		w.unlock();
	}

	/**
	 * Reads the row with the highest id, which is the most recently inserted entry in
	 * lastest_locas. Returns null when the table is empty.
	 */
	public AlertData getLatestLocation() {
		r.lock();
		SQLiteDatabase db;
		AlertData alertData = null;
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select id,yer_adi,latitude,longitude from lastest_locas order by id desc limit 1", null);
		if (cursor != null && cursor.getCount() > 0) {
			try {
				if (cursor.moveToFirst()) {
					alertData = new AlertData();
					alertData.setId(cursor.getInt(0));
					alertData.setName(cursor.getString(1));
					alertData.setLatitude(cursor.getDouble(2));
					alertData.setLongitude(cursor.getDouble(3));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return alertData;
	}

	/**
	 * A null alertData skips both the lock and the insert and returns false. Trimming to keep_size
	 * runs only after a successful insert, so the newly added row is always among those kept.
	 */
	public boolean insertLatestLocation(AlertData alertData, int keep_size) {
		SQLiteDatabase db;
		long insertId = -1;
		if (alertData != null) {
			w.lock();
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("yer_adi", alertData.getName());
			values.put("latitude", alertData.getLatitude());
			values.put("longitude", alertData.getLongitude());
			// Inserting Row
			try {
				insertId = db.insert("lastest_locas", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			w.unlock();
		}
		if (insertId != -1) {
			// Runs after w.unlock because clear_lastest_locas takes the write lock itself.
			clear_lastest_locas(keep_size);
		}
		return insertId != -1;
	}

	/**
	 * Returns up to top rows, newest id first. The limit is bound as a string argument, which
	 * SQLite accepts as the LIMIT value.
	 */
	public List<AlertData> getLatestLocations(int top) {
		r.lock();
		List<AlertData> locations = null;
		SQLiteDatabase db;
		db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(
				"select id,yer_adi,latitude,longitude from lastest_locas order by id desc limit ?",
				new String[] { String.valueOf(top) });
		if (cursor != null && cursor.getCount() > 0) {
			locations = new ArrayList<>();
			try {
				while (cursor.moveToNext()) {
					AlertData alertData = new AlertData();
					alertData.setId(cursor.getInt(0));
					alertData.setName(cursor.getString(1));
					alertData.setLatitude(cursor.getDouble(2));
					alertData.setLongitude(cursor.getDouble(3));
					locations.add(alertData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return locations;
	}

	public boolean deleteLatestLocationById(String id) {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		long returnValue = db.delete("lastest_locas", "id = ?", new String[] { id });
		w.unlock();
		return returnValue != -1;
	}

	/**
	 * Matches on exact stored coordinate values. SQLite compares the REAL column against the bound
	 * string argument, so the text must yield the same double that was stored.
	 */
	public boolean deleteLatestLocationByCoordinates(String latitude, String longitude) {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		long returnValue = db.delete("lastest_locas", "latitude = ? and longitude = ?",
				new String[] { latitude, longitude });
		w.unlock();
		return returnValue != -1;
	}

	/**
	 * Reads the current gosterim_sayi under the read lock, then writes value + 1 under the write
	 * lock. When no row has that gun_adi, the read yields 0 and the update matches no row.
	 */
	public boolean incrementImportantDayShowCount(String place) {
		SQLiteDatabase db;
		int saved_value = 0;
		db = this.getWritableDatabase();
		r.lock();
		Cursor cursor = db.rawQuery("select gosterim_sayi from onemli_gunler where gun_adi=?",
				new String[] { place });
		if (cursor != null && cursor.moveToFirst()) {
			saved_value = cursor.getInt(0);
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		w.lock();
		db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("gosterim_sayi", saved_value + 1);
		long returnValue = db.update("onemli_gunler", cv, "gun_adi = ?", new String[] { place });
		w.unlock();
		return returnValue != -1;
	}

	/**
	 * A null or empty name returns false without taking a lock. Otherwise it returns true only
	 * when a row with that gun_adi exists and its stored value equals the argument, ignoring case.
	 */
	public boolean importantDayExists(String place) {
		SQLiteDatabase db;
		boolean returnVal = false;
		if (place != null && !place.isEmpty()) {
			r.lock();
			db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery("select gun_adi from onemli_gunler where gun_adi=?",
					new String[] { place });
			if (cursor != null && cursor.getCount() > 0) {
				try {
					if (cursor.moveToFirst()) {
						String gun = cursor.getString(0);
						if (gun != null) {
							returnVal = gun.equalsIgnoreCase(place);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			} else if (cursor != null) {
				cursor.close();
			}
			r.unlock();
		}
		return returnVal;
	}

	/**
	 * Reads the newest son_konum row. A tarih that does not parse as dd.MM.yyyy HH:mm:ss becomes
	 * the epoch (time 0) instead of failing the whole read.
	 */
	public LocationRecord getLastLocation() {
		r.lock();
		SQLiteDatabase db;
		LocationRecord locationRecord = null;
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select id,yer_adi,tarih,latitude,longitude,dogruluk from son_konum order by id desc limit 1",
				null);
		if (cursor != null && cursor.getCount() > 0) {
			try {
				if (cursor.moveToFirst()) {
					locationRecord = new LocationRecord();
					locationRecord.setId(cursor.getInt(0));
					locationRecord.setName(cursor.getString(1));
					String sTemp = cursor.getString(2);
					Date firstDate;
					try {
						// son_konum stores tarih in dd.MM.yyyy HH:mm:ss, which differs from the
						// severe alarm table. insertLastLocation writes this same pattern.
						firstDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(sTemp);
					} catch (Exception e) {
						firstDate = new Date();
						firstDate.setTime(0);
						e.printStackTrace();
					}
					locationRecord.setTimestamp(firstDate);
					locationRecord.setLatitude(cursor.getDouble(3));
					locationRecord.setLongitude(cursor.getDouble(4));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return locationRecord;
	}

	/**
	 * Prunes older rows first, then inserts. A null timestamp is stored as the current time.
	 */
	public boolean insertLastLocation(LocationRecord locationRecord) {
		// Called before w.lock because deleteOldLastLocations takes the write lock itself.
		deleteOldLastLocations();
		SQLiteDatabase db;
		long insertId = -1;
		w.lock();
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		values.put("yer_adi", locationRecord.getName());
		values.put("tarih", sdf.format(
				locationRecord.getTimestamp() != null ? locationRecord.getTimestamp() : Calendar.getInstance().getTime()));
		values.put("latitude", locationRecord.getLatitude());
		values.put("longitude", locationRecord.getLongitude());
		values.put("dogruluk", locationRecord.getAccuracy());
		// Inserting Row
		try {
			insertId = db.insert("son_konum", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		w.unlock();
		return insertId != -1;
	}

	/**
	 * Keeps only the ten highest ids. For example, with ids 1 to 15 the newest ten are 6 to 15, so
	 * the minimum is 6 and ids 1 to 5 are removed. With ten rows or fewer the minimum is the
	 * smallest id and nothing is deleted. Because insertLastLocation prunes before it inserts, the
	 * table can reach eleven rows.
	 */
	public void deleteOldLastLocations() {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		try {
			db.execSQL(
					"delete from son_konum where id<(select min(id) from (select id from son_konum order by id desc limit 10))");
		} catch (Exception e) {
			e.printStackTrace();
		}
		w.unlock();
	}

	/**
	 * Selects rows with tarih_kisitlamali = 1 and tip 0 or 2. bas_tarih becomes the date only when
	 * present. An unparsable value becomes the epoch, and an empty or null value leaves the date
	 * unset.
	 */
	public List<WeatherCondition> getDateRestrictedImportantDays() {
		r.lock();
		SQLiteDatabase db;
		List<WeatherCondition> days = null;
		db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("select id,gun_adi,metin,bas_tarih,aciklama,mesaj,mini_mesaj,resim_id from onemli_gunler where tarih_kisitlamali=1 "
				+ " and (tip=0 or tip=2)", null);
		if (cursor != null && cursor.getCount() > 0) {
			days = new ArrayList<>();
			try {
				while (cursor.moveToNext()) {
					WeatherCondition wc = new WeatherCondition();
					wc.setId(cursor.getInt(0));
					wc.setSummary(cursor.getString(1));
					// Column order from the select: gun_adi becomes summary, metin becomes icon,
					// aciklama becomes title, mesaj becomes subtitle, mini_mesaj becomes city and
					// resim_id becomes country. This is the same mapping insertImportantDay
					// writes.
					wc.setIcon(cursor.getString(2));

					String sTemp = cursor.getString(3);
					Date firstDate;
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
					if (sTemp != null && !sTemp.isEmpty()) {
						try {
							firstDate = sdf.parse(sTemp);
						} catch (Exception e) {
							firstDate = new Date();
							firstDate.setTime(0);
							e.printStackTrace();
						}
						wc.setDate(firstDate);
					}
					wc.setTitle(cursor.getString(4));
					wc.setSubtitle(cursor.getString(5));
					wc.setCity(cursor.getString(6));
					wc.setCountry(cursor.getString(7));
					days.add(wc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return days;
	}

	/**
	 * Reads every onemli_gunler row with no filter. Besides the shared fields it maps bit_tarih to
	 * lastUpdated, tip to windSpeed and surum_kodu to minTemp.
	 */
	public List<WeatherCondition> getAllImportantDays() {
		r.lock();
		SQLiteDatabase db;
		List<WeatherCondition> days = null;
		db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(
				"select id,gun_adi,metin,bas_tarih,aciklama,mesaj,mini_mesaj,resim_id,bit_tarih,tip,surum_kodu from onemli_gunler",
				null);
		if (cursor != null && cursor.getCount() > 0) {
			days = new ArrayList<>();
			try {
				while (cursor.moveToNext()) {
					WeatherCondition wc = new WeatherCondition();
					wc.setId(cursor.getInt(0));
					wc.setSummary(cursor.getString(1));
					wc.setIcon(cursor.getString(2));
					String sTemp = cursor.getString(3);
					Date firstDate;
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
					if (sTemp != null && !sTemp.isEmpty()) {
						try {
							firstDate = sdf.parse(sTemp);
						} catch (Exception e) {
							firstDate = new Date();
							firstDate.setTime(0);
							e.printStackTrace();
						}
						wc.setDate(firstDate);
					}
					wc.setTitle(cursor.getString(4));
					wc.setSubtitle(cursor.getString(5));
					wc.setCity(cursor.getString(6));
					wc.setCountry(cursor.getString(7));
					sTemp = cursor.getString(8);
					if (sTemp != null && !sTemp.isEmpty()) {
						try {
							firstDate = sdf.parse(sTemp);
						} catch (Exception e) {
							firstDate = new Date();
							firstDate.setTime(0);
							e.printStackTrace();
						}
						wc.setLastUpdated(firstDate);
					}
					// The integer columns are narrowed to short. Values outside -32768 to 32767
					// wrap around.
					wc.setWindSpeed((short) cursor.getInt(9));
					wc.setMinTemp((short) cursor.getInt(10));
					days.add(wc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return days;
	}

	/**
	 * Selects rows with tip 0 or 1. Beyond the shared fields it loads gosterim_sayi into humidity,
	 * max_gosterim_sayi into maxTemp, tarih_kisitlamali into daytime, bit_tarih into lastUpdated
	 * and surum_kodu into minTemp.
	 */
	public List<WeatherCondition> getVisibleImportantDays() {
		r.lock();
		SQLiteDatabase db;
		List<WeatherCondition> days = null;
		db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("select id,gun_adi,metin,bas_tarih,aciklama,mesaj,mini_mesaj,resim_id,gosterim_sayi,max_gosterim_sayi,"
				+ "tarih_kisitlamali,bit_tarih,surum_kodu from onemli_gunler where (tip=0 or tip=1)", null);
		if (cursor != null && cursor.getCount() > 0) {
			days = new ArrayList<>();
			try {
				while (cursor.moveToNext()) {
					WeatherCondition wc = new WeatherCondition();
					wc.setId(cursor.getInt(0));
					wc.setSummary(cursor.getString(1));
					wc.setIcon(cursor.getString(2));
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
					String sTemp = cursor.getString(3);
					Date firstDate;
					if (sTemp != null && !sTemp.isEmpty()) {
						try {
							firstDate = sdf.parse(sTemp);
						} catch (Exception e) {
							firstDate = new Date();
							firstDate.setTime(0);
							e.printStackTrace();
						}
						wc.setDate(firstDate);
					}
					wc.setTitle(cursor.getString(4));
					wc.setSubtitle(cursor.getString(5));
					wc.setCity(cursor.getString(6));
					wc.setCountry(cursor.getString(7));
					wc.setHumidity((short) cursor.getInt(8));
					wc.setMaxTemp((short) cursor.getInt(9));
					// Only the stored value 1 maps to true; any other value, including null read
					// as 0, gives false.
					wc.setDaytime(cursor.getInt(10) == 1);
					sTemp = cursor.getString(11);
					if (sTemp != null && !sTemp.isEmpty()) {
						try {
							firstDate = sdf.parse(sTemp);
						} catch (Exception e) {
							firstDate = new Date();
							firstDate.setTime(0);
							e.printStackTrace();
						}
						wc.setLastUpdated(firstDate);
					}
					wc.setMinTemp((short) cursor.getInt(12));
					days.add(wc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return days;
	}

	/**
	 * Returns false for a null day, an empty or null summary, or a summary already present
	 * according to importantDayExists. The existence check runs before the write lock because it
	 * takes the read lock itself.
	 */
	public boolean insertImportantDay(WeatherCondition day) {
		if (day != null && day.getSummary() != null && !day.getSummary().isEmpty()) {
			if (!importantDayExists(day.getSummary())) {
				SQLiteDatabase db;
				long insertId = -1;
				w.lock();
				db = this.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("gun_adi", day.getSummary());
				values.put("metin", day.getIcon());
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
				// Dates are written only when set, so the column stays null. The getters then skip
				// setDate or setLastUpdated instead of producing a parsed value.
				if (day.getDate() != null) {
					values.put("bas_tarih", sdf.format(day.getDate()));
				}
				if (day.getLastUpdated() != null) {
					values.put("bit_tarih", sdf.format(day.getLastUpdated()));
				}
				values.put("aciklama", day.getTitle());
				values.put("mesaj", day.getSubtitle());
				values.put("mini_mesaj", day.getCity());
				values.put("resim_id", day.getCountry());
				// These puts are the reverse of the getter mapping: maxTemp goes to
				// max_gosterim_sayi, minTemp to surum_kodu, daytime to tarih_kisitlamali and
				// windSpeed to tip. gosterim_sayi is not set, so a new row starts at its default
				// of 0.
				values.put("max_gosterim_sayi", day.getMaxTemp());
				values.put("surum_kodu", day.getMinTemp());
				values.put("tarih_kisitlamali", day.getDaytime() ? 1 : 0);
				values.put("tip", day.getWindSpeed());
				// Inserting Row
				try {
					insertId = db.insert("onemli_gunler", null, values);
				} catch (Exception e) {
					e.printStackTrace();
					w.unlock();
					return false;
				}
				w.unlock();
				return insertId != -1;
			} else {
				return false;
			}
		}
		return false;
	}

	public boolean deleteImportantDay(String day_name) {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		long returnValue = db.delete("onemli_gunler", "gun_adi = ?", new String[] { day_name });
		w.unlock();
		return returnValue != -1;
	}

	/**
	 * Returns alarms newer than three days, newest first. tarih is parsed as yyyy-MM-dd HH:mm:ss,
	 * then retried as dd.MM.yyyy HH:mm:ss, and set to the epoch if both attempts fail.
	 */
	public List<AirQualityData> getRecentSevereWeatherAlarms() {
		r.lock();
		SQLiteDatabase db;
		AirQualityData current_status;
		db = this.getWritableDatabase();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		List<AirQualityData> alarmList = null;
		Cursor cursor = db.rawQuery(
				"select id,latitude,longitude,yer,type,dayofweeksegment,tarih from severe_weather_here_alarm where "
						+ " tarih > dateTIME('now','localtime','-3 day') order by DATETIME(tarih) desc", null);
		if (cursor != null && cursor.getCount() > 0) {
			alarmList = new ArrayList<>();
			try {
				while (cursor.moveToNext()) {
					current_status = new AirQualityData();
					current_status.setId(cursor.getInt(0));
					current_status.setLatitude(cursor.getDouble(1));
					current_status.setLongitude(cursor.getDouble(2));
					current_status.setPlace(cursor.getString(3));
					current_status.setType(cursor.getInt(4));
					current_status.setDayOfWeekSegment(cursor.getString(5));
					String sTemp = cursor.getString(6);
					Date firstDate;
					try {
						firstDate = sdf.parse(sTemp);
					} catch (Exception e) {
						try {
							SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
							firstDate = sdf2.parse(sTemp);
						} catch (Exception e2) {
							firstDate = new Date();
							firstDate.setTime(0);
							e.printStackTrace();
						}
						e.printStackTrace();
					}
					current_status.setDate(firstDate);
					alarmList.add(current_status);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return alarmList;
	}

	/**
	 * Orders pinned rows first, then by ascending in_dex, which is the order the in_dex
	 * maintenance in insert and delete keeps contiguous.
	 */
	public List<SavedLocation> getSavedLocations() {
		r.lock();
		SQLiteDatabase db;
		List<SavedLocation> locations = null;
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select id,yer_adi,latitude,longitude,pinned,in_dex from saved_locas order by pinned desc,in_dex asc",
				null);
		if (cursor != null && cursor.getCount() > 0) {
			locations = new ArrayList<>();
			try {
				while (cursor.moveToNext()) {
					SavedLocation savedLoca = new SavedLocation();
					savedLoca.setId(cursor.getInt(0));
					savedLoca.setName(cursor.getString(1));
					savedLoca.setLatitude(cursor.getDouble(2));
					savedLoca.setLongitude(cursor.getDouble(3));
					// Any positive stored value counts as pinned.
					savedLoca.setPinned(cursor.getInt(4) > 0);
					savedLoca.setIndex(cursor.getInt(5));
					locations.add(savedLoca);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return locations;
	}

	public SavedLocation getSavedLocation(String place_id) {
		r.lock();
		SQLiteDatabase db;
		SavedLocation loca = null;
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select id,yer_adi,latitude,longitude,pinned,in_dex from saved_locas where id= ?",
				new String[] { place_id });
		if (cursor != null && cursor.getCount() > 0) {
			try {
				if (cursor.moveToFirst()) {
					loca = new SavedLocation();
					loca.setId(cursor.getInt(0));
					loca.setName(cursor.getString(1));
					loca.setLatitude(cursor.getDouble(2));
					loca.setLongitude(cursor.getDouble(3));
					loca.setPinned(cursor.getInt(4) > 0);
					loca.setIndex(cursor.getInt(5));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return loca;
	}

	/**
	 * Matches the name exactly; the result is true when at least one row has that yer_adi.
	 */
	public boolean savedLocationExists(String place) {
		r.lock();
		SQLiteDatabase db;
		boolean returnVal = false;
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select id from saved_locas where yer_adi = ?",
				new String[] { place });
		if (cursor != null && cursor.getCount() > 0) {
			try {
				returnVal = cursor.moveToFirst();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return returnVal;
	}

	/**
	 * Uses the same ordering as getSavedLocations but returns only the first row: the pinned
	 * location if one exists, otherwise the one with the lowest in_dex. Returns null when the
	 * table is empty.
	 */
	public SavedLocation getTopSavedLocation() {
		r.lock();
		SQLiteDatabase db;
		SavedLocation loca = null;
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select id,yer_adi,latitude,longitude,pinned,in_dex from saved_locas order by pinned desc,in_dex asc limit 1",
				null);
		if (cursor != null && cursor.getCount() > 0) {
			try {
				if (cursor.moveToFirst()) {
					loca = new SavedLocation();
					loca.setId(cursor.getInt(0));
					loca.setName(cursor.getString(1));
					loca.setLatitude(cursor.getDouble(2));
					loca.setLongitude(cursor.getDouble(3));
					loca.setPinned(cursor.getInt(4) > 0);
					loca.setIndex(cursor.getInt(5));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return loca;
	}

	/**
	 * Returns one more than the largest in_dex, or 1 for an empty table. For example, indexes 1, 2
	 * and 4 give 5. insertSavedLocation calls this while holding the write lock, which the lock
	 * allows because a write-lock holder may also take the read lock.
	 */
	public int getNextSavedLocationIndex() {
		r.lock();
		SQLiteDatabase db;
		int returnVal = 1;
		db = this.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select CASE when max(in_dex) is null then 1 else max(in_dex)+1 end from saved_locas",
						null);
		if (cursor != null && cursor.getCount() > 0) {
			try {
				if (cursor.moveToFirst()) {
					returnVal = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		r.unlock();
		return returnVal;
	}

	/**
	 * Clears every pin first, so after this call only loca_id is pinned. unpinAllSavedLocations
	 * takes and releases the write lock itself before this method takes it again.
	 */
	public boolean pinSavedLocation(int loca_id) {
		unpinAllSavedLocations();
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		w.lock();
		ContentValues cv = new ContentValues();
		cv.put("pinned", "1");
		long returnValue = db.update("saved_locas", cv, "id = ?",
				new String[] { String.valueOf(loca_id) });
		w.unlock();
		return returnValue != -1;
	}

	public void unpinAllSavedLocations() {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		w.lock();
		ContentValues cv = new ContentValues();
		cv.put("pinned", "0");
		db.update("saved_locas", cv, null, null);
		w.unlock();
	}

	/**
	 * A count query always yields one row, so the -1 default is returned only when the cursor is
	 * null or cannot move to that row.
	 */
	public int getSavedLocationCount() {
		r.lock();
		SQLiteDatabase db;
		int returnVal = -1;
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(id) from saved_locas", null);
		if (cursor != null && cursor.getCount() > 0) {
			try {
				if (cursor.moveToFirst()) {
					returnVal = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		r.unlock();
		return returnVal;
	}

	/**
	 * Loads every son_konum row, then picks the one whose age in whole minutes is smallest,
	 * provided the age is at most maxLocationUpdateTimeMinutes and below 999. For example, with a
	 * limit of 30, records 12 and 5 minutes old give the 5-minute one. With a limit of 2000, a
	 * 1500-minute-old record is still skipped because of the 999 start value. A limit of 0 always
	 * gives null, and an unparsable tarih becomes the epoch, which is far too old to match.
	 */
	public LocationRecord getNearestRecentLocation(int maxLocationUpdateTimeMinutes) {
		r.lock();
		SQLiteDatabase db;
		List<LocationRecord> loca_list = null;
		LocationRecord nearestLocation = null;
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select id,yer_adi,tarih,latitude,longitude,dogruluk from son_konum order by id desc",
				null);
		if (cursor != null && cursor.getCount() > 0) {
			loca_list = new ArrayList<>();
			try {
				while (cursor.moveToNext()) {
					LocationRecord loca = new LocationRecord();
					loca.setId(cursor.getInt(0));
					loca.setName(cursor.getString(1));
					String sTemp = cursor.getString(2);
					Date firstDate;
					try {
						firstDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(sTemp);
					} catch (Exception e) {
						firstDate = new Date();
						firstDate.setTime(0);
						e.printStackTrace();
					}
					loca.setTimestamp(firstDate);
					loca.setLatitude(cursor.getDouble(3));
					loca.setLongitude(cursor.getDouble(4));
					loca_list.add(loca);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		if (loca_list != null) {
			long smallest_diff = 999;
			for (int i = 0; i < loca_list.size(); i++) {
				Date firstTS;
				long diff_minutes;
				LocationRecord record_tmp = loca_list.get(i);
				if (record_tmp != null) {
					firstTS = record_tmp.getTimestamp();
					// Integer division truncates, so a record 90 seconds old counts as 1 minute. A
					// timestamp in the future gives a negative age, which passes both comparisons.
					diff_minutes = (Calendar.getInstance().getTime().getTime() - firstTS.getTime())
							/ (1000 * 60);
					if (diff_minutes < smallest_diff && diff_minutes <= maxLocationUpdateTimeMinutes
							&& maxLocationUpdateTimeMinutes != 0) {
						smallest_diff = diff_minutes;
						nearestLocation = record_tmp;
					}
				}
			}
		}
		r.unlock();
		return nearestLocation;
	}

	/**
	 * Shifts the later in_dex values down first, while the row still exists for the subquery, then
	 * deletes it. Both steps take the write lock separately.
	 */
	public boolean deleteSavedLocation(int loc_id) {
		SQLiteDatabase db;
		decrease_saved_location_index(String.valueOf(loc_id));
		w.lock();
		db = this.getWritableDatabase();
		long returnValue = db.delete("saved_locas", "id = ?",
				new String[] { String.valueOf(loc_id) });
		w.unlock();
		return returnValue != -1;
	}

	/**
	 * Removes every saved location without resetting indexes; the next insert then starts again at
	 * in_dex 1 because the table is empty.
	 */
	public void clearSavedLocations() {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		try {
			db.delete("saved_locas", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		w.unlock();
	}

	public boolean renameSavedLocation(int loc_id, String new_name) {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		w.lock();
		ContentValues cv = new ContentValues();
		cv.put("yer_adi", new_name);
		long returnValue = db.update("saved_locas", cv, "id = ?",
				new String[] { String.valueOf(loc_id) });
		w.unlock();
		return returnValue != -1;
	}

	/**
	 * A null argument returns false without touching the table. The new row is appended after the
	 * current highest in_dex. isPinned is stored as given, and pinSavedLocation is what clears
	 * other pins.
	 */
	public boolean insertSavedLocation(SavedLocation savedLoca) {
		SQLiteDatabase db;
		long insertId = -1;
		if (savedLoca != null) {
			w.lock();
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("yer_adi", savedLoca.getName());
			values.put("latitude", savedLoca.getLatitude());
			values.put("longitude", savedLoca.getLongitude());
			values.put("pinned", savedLoca.isPinned());
			values.put("in_dex", getNextSavedLocationIndex());
			// Inserting Row
			try {
				insertId = db.insert("saved_locas", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			w.unlock();
		}
		return insertId != -1;
	}

	/**
	 * Same shape as getHereKeys but for arcgis_keys: mail is not read, and an empty table returns
	 * null.
	 */
	public List<ArcGisKey> getArcGisKeys() {
		r.lock();
		List<ArcGisKey> keys = null;
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		Cursor wun_key_cursor = db.rawQuery("select id, api_key from arcgis_keys", null);
		if (wun_key_cursor != null && wun_key_cursor.getCount() > 0) {
			keys = new ArrayList<>();
			try {
				while (wun_key_cursor.moveToNext()) {
					ArcGisKey ak = new ArcGisKey();
					ak.setId(wun_key_cursor.getInt(0));
					ak.setKey(wun_key_cursor.getString(1));
					keys.add(ak);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				wun_key_cursor.close();
			}
		} else if (wun_key_cursor != null) {
			wun_key_cursor.close();
		}
		r.unlock();
		return keys;
	}

	/**
	 * Any exception from the insert is printed, and the lock is released before returning false.
	 */
	public boolean insertArcGisKey(ArcGisKey ak) {
		w.lock();
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", ak.getId());
		values.put("api_key", ak.getKey());
		long insertId = -1;
		try {
			insertId = db.insert("arcgis_keys", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			w.unlock();
			return false;
		}
		w.unlock();
		return insertId != -1;
	}

	public void deleteArcGisKeys() {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		try {
			db.execSQL("delete from arcgis_keys");
		} catch (Exception e) {
			e.printStackTrace();
		}
		w.unlock();
	}

	/**
	 * Wraps the keyword in % wildcards for a substring match, so "unit" matches a key like
	 * "temp_unit". SQLite's LIKE ignores ASCII case by default. A % or _ inside the keyword also
	 * acts as a wildcard, and a null keyword becomes the text "null" through string concatenation.
	 */
	public List<AppSetting> searchAppSettings(String keyword) {
		r.lock();
		SQLiteDatabase db;
		List<AppSetting> list = null;
		db = this.getWritableDatabase();
		String query = "select setting_key, value_string, value_int from app_settings where setting_key like ?";
		Cursor cursor = db.rawQuery(query, new String[] { "%" + keyword + "%" });
		if (cursor != null && cursor.getCount() > 0) {
			list = new ArrayList<>();
			try {
				while (cursor.moveToNext()) {
					AppSetting sett = new AppSetting();
					sett.setKey(cursor.getString(0));
					sett.setStringValue(cursor.getString(1));
					sett.setIntValue(cursor.getInt(2));
					list.add(sett);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return list;
	}

	/**
	 * Exact key match. Only the first row the cursor yields is returned, and the result is null
	 * when no row matches. A null value_int reads back as 0.
	 */
	public AppSetting getAppSetting(String key) {
		r.lock();
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		AppSetting returnVal = null;
		Cursor cursor = db.rawQuery(
				"select setting_key, value_string, value_int from app_settings where setting_key= ?",
				new String[] { key });
		if (cursor != null && cursor.getCount() > 0) {
			try {
				if (cursor.moveToFirst()) {
					returnVal = new AppSetting();
					returnVal.setKey(cursor.getString(0));
					returnVal.setStringValue(cursor.getString(1));
					returnVal.setIntValue(cursor.getInt(2));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		r.unlock();
		return returnVal;
	}

	/**
	 * Always adds a new row and never replaces an existing one, so saving the same key twice
	 * leaves two rows. getAppSetting then returns whichever row the cursor yields first.
	 */
	public boolean insertAppSetting(AppSetting set) {
		w.lock();
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("setting_key", set.getKey());
		values.put("value_string", set.getStringValue());
		values.put("value_int", set.getIntValue());
		long insertId = -1;
		try {
			insertId = db.insert("app_settings", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			w.unlock();
			return false;
		}
		w.unlock();
		return insertId != -1;
	}

	/**
	 * Empties app_settings entirely; callers that rewrite all settings can call this before
	 * inserting them again.
	 */
	public void deleteAppSettings() {
		SQLiteDatabase db;
		w.lock();
		db = this.getWritableDatabase();
		try {
			db.execSQL("delete from app_settings");
		} catch (Exception e) {
			e.printStackTrace();
		}
		w.unlock();
	}
}
