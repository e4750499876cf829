/*
 * Static helpers for a weather app. They convert between speed, pressure, length and temperature
 * units, and they format Unix-second timestamps in a named time zone with Joda-Time. They also
 * read the user's unit choices from SharedPreferences, with defaults derived from a region code.
 * getRegionCode sits at the centre: each per-unit getter calls it with adjustUnits false to pick a
 * default, then lets a stored preference override that default, and getUnitLabel turns the
 * resulting unit codes into localized labels. The static cachedLocation is the only mutable field,
 * and callers set and clear it explicitly.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import app.weather.AppConfig;
import app.weather.AppSetting;
import app.weather.AlertData;
import app.weather.SavedLocation;
import app.weather.SavedLocation2;
import app.weather.WeatherDatabase;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Extends Application, but onCreate adds nothing. Every member except loadLastLocation is static,
 * and the context-dependent ones take the Context as a parameter.
 */
public class WeatherApp extends Application{
	
	public static String GetPaymentsPrefsName() {
		return "yapilanOdemeler";
	}
	/**
	 * getPurchaseStatus uses this value as the name of a SharedPreferences file and reads its
	 * "code" entry, so it is a file name, not an entry key.
	 */
	public static String GetPaymentCodeKey() {
		return "odemecodekey";
	}

	/**
	 * time is the purchase instant in epoch milliseconds. The product ID sets the validity window,
	 * and any other ID, including null, returns false because Objects.equals tolerates null.
	 * Example: for "reklam_kaldir_1yil" bought at T, the result stays true until about T plus one
	 * year and one day.
	 */
	public static boolean isAdFreeActive(long time, String productType)
	{
		DateTime currentDate = new DateTime(time);	
		if(Objects.equals(productType, "reklam_kaldir_1yil"))
		{
			Date futureDate = currentDate.plusYears(1).plusDays(1).toDate();
			// minutesUntil truncates toward zero, so an expiry 59 seconds in the past yields 0,
			// and adding 1 keeps the result true until a full minute has passed.
			long minuteDiffFromNow = minutesUntil(futureDate.getTime()) + 1;
			return minuteDiffFromNow > 0;
		}
		else if(Objects.equals(productType, "reklamlari_kaldir"))
		{			
			Date futureDate = currentDate.plusYears(3).plusDays(1).toDate();
			long minuteDiffFromNow = minutesUntil(futureDate.getTime()) + 1;
			return minuteDiffFromNow > 0;
		}
		else {
			return false;
		}				
	}
	/**
	 * Returns whole minutes from now until dateLong, positive for future instants and negative for
	 * past ones, truncated toward zero. Example: 90 seconds ahead gives 1, and 90 seconds behind
	 * gives -1.
	 */
	public static long minutesUntil(long dateLong) {
		long diffMinutes;
		String tzName = DateTime.now().getZone().getID();
		// DateTimeZone.forID throws for IDs it does not know, so an unlisted default zone ID is
		// replaced with UTC first.
		if(!DateTimeZone.getAvailableIDs().contains(tzName)) {
			tzName = DateTimeZone.UTC.getID();
		}
		DateTimeZone tz = DateTimeZone.forID(tzName);
		LocalDateTime mDate = new DateTime(dateLong,tz).toLocalDateTime();
        LocalDateTime mNow = new LocalDateTime();	
        final long diffInMillis = mDate.toDate().getTime() - mNow.toDate().getTime();
        
        diffMinutes = (diffInMillis / (1000 * 60));
		return diffMinutes;
    }
	/**
	 * One nautical mile is 1.852 km, so 10 becomes 18.52.
	 */
	public static double nauticalMilesToKm(double value) {
        return value * 1.852;
    }
	/**
	 * Returns 1 for any itemName when the code file holds a non-empty "code" entry. Otherwise it
	 * returns the int stored under one of the two product IDs, or -1 when there is nothing stored,
	 * the item is unknown, itemName is null or c is null.
	 */
	public static int getPurchaseStatus(Context c, String itemName) {
		int sonuc = -1;
		if(c != null) {
			//kod kontrolü
			String code = c.getSharedPreferences(GetPaymentCodeKey(), MODE_PRIVATE).getString("code",null);
			if(code != null && !code.isEmpty() && code.length() > 0) {
				sonuc = 1; //tüm ürünler var
			}
			else {
				SharedPreferences s = c.getSharedPreferences(GetPaymentsPrefsName(), MODE_PRIVATE);
				if (itemName != null) {
					if (itemName.equals("reklamlari_kaldir") || itemName.equals("reklam_kaldir_1yil")) {
						sonuc = s.getInt(itemName, -1);
					}
				}
			}
		}
		return sonuc;
	}
	
	//current location
	private static SavedLocation2 cachedLocation;
	
	/**
	 * The comparison is strictly greater: with a limit of 5, an exit count of 6 returns true and 5
	 * returns false.
	 */
	public static boolean isUpdateRequired() {
		int exitCount = MainActivity.getExitCount();
		return exitCount > AppConfig.getExitCountLimit();
	}
	/**
	 * cachedLocation is one static reference shared by every caller in the process. It stays until
	 * clearCachedLocation or setCachedLocation replaces it, and getCachedLocation returns null
	 * after a clear.
	 */
	public static void setCachedLocation(SavedLocation2 loc) {
		cachedLocation = loc;
	}
	public static void clearCachedLocation() {
		cachedLocation = null;
	}
	public static SavedLocation2 getCachedLocation() {
		return cachedLocation;
	}
	public static double fahrenheitToCelsius(double fahrenheit) {
		// Example: 212 gives (212 - 32) / 1.8, about 100.
		return (fahrenheit - 32) / 1.8f;
	}
	public static final double celsiusToFahrenheit(double celsius) {
		// Example: 100 gives 100 * 1.8 + 32, about 212.
		return celsius * 1.8f + 32;
	}
	/**
	 * Null and strings of one character or fewer come back unchanged, so "a" stays lowercase.
	 * Otherwise "hELLO" becomes "Hello", with case mapping in the default locale.
	 */
	public static String capitalize(String input) {
		String result = input;
		//Make sure of string length
		if(result != null && !result.isEmpty() && result.length() > 1) {
			result = result.substring(0, 1).toUpperCase() + result.substring(1).toLowerCase();
		}
		return result;
	}
	/**
	 * Returns null for null input and the input itself when it contains no "&#". Otherwise the
	 * segments are decoded and joined as described below.
	 */
	public static String decodeHtmlEntities(String value) {
		//example: "Wind&#32;W&#32;18&#32;km&#47;h&#46;"
		//Wind W 18 km/h.
		String[] array;				
		String sonuc = null;
		if(value != null) {
			if(value.contains("&#")) {
				// "Wind&#32;W" splits into "Wind" and "32;W", and the second becomes " W". A
				// segment whose number fails to parse or is 0 is appended unchanged, without its
				// leading &#.
				array = value.split("&#");
				if(array != null && array.length > 0) {
					int res_sayi = 0;
					String out;
					StringBuilder builder = new StringBuilder();
					for(int i=0;i<array.length;i++) {
						out = array[i];
						// indexOf(";") > 0 demands at least one character before the semicolon, so
						// a segment that starts with ";" or has none is appended as it is.
						if(out != null && out.indexOf(";") > 0) {
							String entity = out.substring(0, out.indexOf(";"));
							try {
								// Example: "32" parses to 32 and is cast to char, giving a space.
								// The cast keeps only the low 16 bits of the parsed number.
								res_sayi = Integer.parseInt(entity);
								entity = String.valueOf((char)res_sayi); //character code
							} catch (Exception e) {
								e.printStackTrace();
								res_sayi = 0; //error
							}
							if(res_sayi != 0) {
								//valid sonuc bulunmuş ise
								//replace the value							
								String rest = out.substring(out.indexOf(";"));
								rest = rest.replace(";", "");
								array[i] = entity + rest;
							}
						}
						out = array[i];
						builder.append(out);
					}
					sonuc = builder.toString();
				}
			}
			else {
				//herhangi bir encode tespit edilmemiştir
				sonuc = value;
			}
		}
		return sonuc;
	}
	/**
	 * Only the language part of the default locale, for example "en", without the country.
	 */
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}
	public static String formatMonthName (long unix_epoch, String tzName) /*Return: August*/ {
		if(!DateTimeZone.getAvailableIDs().contains(tzName)) {
			tzName = DateTimeZone.UTC.getID();
		}
		DateTimeZone timeZone = DateTimeZone.forID(tzName);
		// unix_epoch is in seconds. A name missing from DateTimeZone.getAvailableIDs() falls back to DateTimeZone.UTC.getID(); every
		// date method here repeats this.
		DateTime date = new DateTime(unix_epoch * 1000, timeZone);
		// The "MMMM" full month name is printed in the formatter's default locale, so the output
		// language follows the device.
		return DateTimeFormat.forPattern("MMMM").print(date);
	}
	
	
	public static String formatWeekdayName (long unix_epoch, String tzName) /*Return: Thursday*/ {
		if(!DateTimeZone.getAvailableIDs().contains(tzName)) {
			tzName = DateTimeZone.UTC.getID();
		}
		DateTimeZone timeZone = DateTimeZone.forID(tzName);
		DateTime date = new DateTime(unix_epoch * 1000, timeZone);
		// "EEEE" prints the full weekday name in the default locale, in the given zone or in UTC.
		return DateTimeFormat.forPattern("EEEE").print(date);
	}
	public static String formatMonthShort(long unix_epoch, String tzName) /*Aug*/ {
		if(!DateTimeZone.getAvailableIDs().contains(tzName)) {
			tzName = DateTimeZone.UTC.getID();
		}
		DateTimeZone timeZone = DateTimeZone.forID(tzName);
		DateTime date = new DateTime(unix_epoch * 1000, timeZone);
		// "MMM" prints the abbreviated month name in the default locale.
		return DateTimeFormat.forPattern("MMM").print(date);
	}
	public static String formatWeekdayShort(long unix_epoch, String tzName) /*Wed*/ {
		if(!DateTimeZone.getAvailableIDs().contains(tzName)) {
			tzName = DateTimeZone.UTC.getID();
		}
		DateTimeZone timeZone = DateTimeZone.forID(tzName);
		DateTime date = new DateTime(unix_epoch * 1000, timeZone);
		// "E" prints the abbreviated weekday name in the default locale.
		return DateTimeFormat.forPattern("E").print(date);
	}
	public static String formatDayLong(long unix_epoch, String tzName) {
		if(!DateTimeZone.getAvailableIDs().contains(tzName)) {
			tzName = DateTimeZone.UTC.getID();
		}
		DateTimeZone timeZone = DateTimeZone.forID(tzName);
		DateTime date = new DateTime(unix_epoch * 1000, timeZone);
		// Prints the unpadded day of month, then the full month name and the full weekday name,
		// separated by spaces.
		return DateTimeFormat.forPattern("d MMMM EEEE").print(date);
	}
	public static boolean isTomorrow(long unix_epoch, String tzName)
	{
		if(!DateTimeZone.getAvailableIDs().contains(tzName)) {
			tzName = DateTimeZone.UTC.getID();
		}

		DateTimeZone timeZone = DateTimeZone.forID(tzName);
		DateTime date = new DateTime(unix_epoch * 1000, timeZone);
		LocalDate dateToCompare = date.toLocalDate();
		// The timestamp's calendar date is taken in tzName, but new LocalDate() uses the device's
		// default zone. Near midnight the result therefore depends on both zones.
		return dateToCompare.equals(new LocalDate().plusDays(1));
	}
	public static boolean isToday(long unix_epoch, String tzName) {
		if(!DateTimeZone.getAvailableIDs().contains(tzName)) {
			tzName = DateTimeZone.UTC.getID();
		}
		DateTimeZone timeZone = DateTimeZone.forID(tzName);
		DateTime date = new DateTime(unix_epoch * 1000, timeZone);
		LocalDate dateToCompare = date.toLocalDate();
		// As in isTomorrow, the stamp's date comes from tzName and today's date from the default
		// zone.
		return dateToCompare.equals(new LocalDate());
	}
	public static Date getDateFromTimestamp(long unix_epoch, String tzName) {
		if(!DateTimeZone.getAvailableIDs().contains(tzName))
		{
			tzName = DateTimeZone.UTC.getID();
		}
		DateTimeZone tzi=DateTimeZone.forID(tzName);
		//Convert unix time (seconds) to a date in time zone tzi
		DateTime dt=new DateTime(unix_epoch * 1000L, tzi);
		// A Date is a bare instant, so the result is the same for every tzName. The zone only
		// passes through validation.
		return dt.toDate();
	}
	
	/**
	 * Starts from "ca" when the network country is not US and "us" otherwise, then lets the stored
	 * measure-unit string override that. A null context still works, because getNetworkCountry
	 * catches the failure and falls back to the locale.
	 */
	public static String getRegionCode(Context context, boolean adjustUnits) {
		boolean isNonUs = isNonUsRegion(context);
		//values: "si", "us", "ca", "uk2"
		String region = isNonUs ? "ca" : "us";
		//Load settings
		if(context != null) {
			SharedPreferences sh = context.getSharedPreferences(Ayarlar.getPrefsName(),MODE_PRIVATE);
			if(sh != null) {
				region = sh.getString(Ayarlar.getMeasureUnitKey(), region);
				// With adjustUnits, unset unit codes (-1) are filled from the region's defaults.
				// The region is then re-derived from the three codes, so explicit unit choices win
				// over the stored region string.
				if(adjustUnits) {
					int temp_unit = sh.getInt(Ayarlar.getTempUnitKey(), -1);
					int distance_unit = sh.getInt(Ayarlar.getDistanceUnitKey(), -1);
					int speed_unit = sh.getInt(Ayarlar.getWindUnitKey(), -1);
					// A stored region outside the four known values fills no defaults. Its unit
					// codes stay -1 unless set, and the region string is kept unless the stored
					// codes match a branch below.
					switch (region) {
						case "us":
							if(temp_unit == -1) {
								temp_unit = 2; //fahrenayt
							}
							if(distance_unit == -1) {
								distance_unit = 1; //mile
							}
							if(speed_unit == -1) {
								speed_unit = 1; //mph
							}
							break;
						case "uk2":
							if(temp_unit == -1) {
								temp_unit = 1; //celsius
							}
							if(distance_unit == -1) {
								distance_unit = 1; //mile
							}
							if(speed_unit == -1) {
								speed_unit = 1; //mph
							}
							break;
						case "ca":
							if(temp_unit == -1) {
								temp_unit = 1; //celsius
							}
							if(distance_unit == -1) {
								distance_unit = 2; //km
							}
							if(speed_unit == -1) {
								speed_unit = 2; //km/h
							}
							break;
						case "si":
							if(temp_unit == -1) {
								temp_unit = 1; //celsius
							}
							if(distance_unit == -1) {
								distance_unit = 2; //km
							}
							if(speed_unit == -1) {
								speed_unit = 3; //m/s
							}
							break;
					}
					// Worked case: stored region "si" with only the wind unit set to 2 gives
					// temperature 1, distance 2 and speed 2, which resolves to "ca". Combinations
					// the chain does not match leave the region as loaded.
					if(temp_unit == 2) {
						region = "us";
					}
					else if(temp_unit == 1) {
						if(distance_unit == 1) {
							//UK
							region = "uk2";
						}
						else if(distance_unit == 2) {
							if(speed_unit == 2) {
								//CA
								region = "ca";
							}
							else if(speed_unit == 3) {
								//SI
								region = "si";
							}
							else if(speed_unit == 4 || speed_unit == 5) {
								region = "ca";
							}
						}
					}
				}
			}
		}
		return region;
	}
	/**
	 * Converts a speed given in mph to the unit
	 * @param unitCode 2 = km/h, 3 = m/s, 4 = knot, 5 = bofor
	 * @param value Hıza ait Double
	 * @return Hız
	 */
	public static double convertSpeedFromUnit(Integer unitCode, double value) {
		// The input is in mph, and a zero value returns 0 unchanged. Codes 1 or unknown codes also
		// return the input as it is.
		double result = value;
		if( value !=0) {
			switch(unitCode)
			{
				case 5:
					// Beaufort goes through m/s with B = (v / 0.836)^(2/3), rounded and capped at
					// 12. Example: 22.37 mph is 10 m/s, giving about 5.23 and then 5.
					result = Math.round(Math.pow(convertSpeedFromUnit(3, value) / 0.836, 0.6666666666666666));
					if(result > 12)
						result = 12;
					break;
				case 3:
					result = (value / 2.236936);
					break;
				case 4:
					result = (value / 1.1507795);
					break;
				case 2:
					result = (value * 1.609344);
					break;
			}
		}
		return result;
	}
	//Bofor
	public static double convertBeaufortWind(double value) {
		// Inverts the Beaufort formula to m/s as 0.836 * B^1.5, rounds to whole m/s, then converts
		// to km/h. Example: 5 gives 9.35, which rounds to 9 m/s and becomes 32.4 km/h, so results
		// are multiples of 3.6.
		long metersPerSecond = Math.round(Math.pow(value, 1.5) * 0.836);
		return convertSpeedToUnit(2, metersPerSecond);
	}
	/**
	 * Converts a speed given in m/s to the unit
	 * @param unitCode 1 = mph, 2 = km/h, 4 = knot, 5 = bofor
	 * @param value
	 * @return
	 */
	public static double convertSpeedToUnit(Integer unitCode, double value) {
		//Converting from m/s
		double result = value;
		// The input is in m/s. Zero, code 3 and unknown codes return the value unchanged. Example:
		// 10 m/s gives 36 km/h, 19.44 knots, 22.37 mph and Beaufort 5.
		if( value !=0) {
			switch(unitCode)
			{
				case 5: //Bofor
					result = Math.round(Math.pow((value / 0.836), 0.6666666666666666));
					if(result > 12)
						result = 12;
					break;
				case 2: //Km/h
					result = value * 3.6;
					break;
				case 4: //Knot
					result = value * 1.943844;
					break;
				case 1: //MPH
					result = value * 2.236936;
					break;
			}
		}
		return result;
	}
	/**
	 * Converts a value in miles to km when unitCode is 2
	 * @param unitCode unit code
	 * @param value value in miles
	 * @return Değer
	 */
	public static double convertMilesToKm(Integer unitCode, double value) {
		// Only code 2 converts, so 10 becomes 16.09344. Every other code, and zero, returns the
		// value as it is.
		double result = value;
		if( value !=0) {
			switch(unitCode)
			{
				case 2:
					result = (value * 1.609344);
					break;
			}
		}
		return result;
	}
	/**
	 * Divides a value by 1.609344 when unitCode is 1
	 * @param unitCode unit code
	 * @param value value in km
	 * @return Değer
	 */
	public static double convertKmToMiles(Integer unitCode, double value) {
		// Only code 1 converts, so 16.09344 becomes 10. Every other code, and zero, returns the
		// value as it is.
		double result = value;
		if( value !=0) {
			switch(unitCode)
			{
				case 1:
					result = (value / 1.609344);
					break;
			}
		}
		return result;
	}
	/**
	 * Converts a speed given in km/h to the unit
	 * @param unitCode 1 = mph, 3 = m/s, 4 = knot, 5 = bofor
	 * @param value km/h e.g 4
	 * @return Değer
	 */
	public static double convertWindSpeed(Integer unitCode, double value) {
		//Converting from Kmh
		double result = value;
		// The input is in km/h, and code 2 or unknown codes return it unchanged. Example: 36 km/h
		// gives 10 m/s, 19.44 knots, 22.37 mph and Beaufort 5 through the m/s branch.
		if(value != 0.0) {
			switch (unitCode) {
				case 3: //m/s (metre saniye başı)
					result = value / 3.6;
					break;
				case 4: //kn
					result = value / 1.852;
					break;
				case 5: //bofor
					double x = Math.pow(convertWindSpeed(3, value) / 0.836, 0.6666666666666666);
					x = Math.round(x);
					if (x > 12.0) {
						x = 12.0; //return max bofor
					}
					result = x;
					break;
				case 1: //mph (mil saat başı)
					result = value / 1.609344;
					break;
			}
		}

		return result;
	}
	/**
	 * The input is in millibars, with no zero guard. Code 1 and unknown codes return it unchanged.
	 * Example: 1013.25 gives about 29.92 inHg, 14.70 psi, 1.013 bar and 760.0 mmHg.
	 */
	public static double convertPressure(Integer unitCode, double value) {
		//Bilinen pressure değeri mb
		double result = value;
		switch (unitCode) {
			case 2: //inHg
				result = value / 33.8639;
				break;
			case 3: //psi
				result = value / 68.9476;
				break;
			case 4 :
				result = value / 1000;
				//bar
				break;
			case 5:
				//mmHg
				result = value / 1.33322;
				break;
		}
		return result;
	}
	/**
	 * Converts a length given in mm to the unit
	 * @param unitCode 1 = inch, 2 = cm
	 * @param value mm
	 * @return converted value
	 */
	public static double convertLength(Integer unitCode, double value) {
		// Example: 25.4 mm gives about 1.0 with code 1 and 2.54 with code 2. Any other code
		// returns millimetres.
		double result = value;
		switch (unitCode) {
			case 1: //inch
				result = value * 0.03937;
				break;
			case 2: //cm
				result = value / 10;
				break;
			default:
				result = value;
		}
		return result;
	}
	/**
	 * Converts a precipitation value to mm
	 * @param unitCode 2 = cm, 3 = inch
	 * @param value precipitation value
	 * @return converted value
	 */
	public static double convertPrecipitation(Integer unitCode, double value) {
		// Dividing by 0.3937 or 0.03937 multiplies by 2.54 or 25.4, so an input of 1.0 becomes
		// about 2.54 with code 2 and 25.4 with code 3. Other codes leave the value unchanged.
		double result = value;
		switch (unitCode) {
			case 2:
				result = value / 0.3937;
				break;
			case 3:
				result = value / 0.03937;
				break;
		}
		return result;
	}
	public static String scaleAndRoundToInt(String arg, double locDouble) {
		//Örnek 0.0 " 55", 73
		String sonuc = arg;
		if(sonuc != null) {
			if(!sonuc.isEmpty()) {
				try {
					// Double.parseDouble ignores surrounding whitespace, so " 55" parses. Text
					// that fails to parse is logged, and the original string is returned.
					double x = Double.parseDouble(sonuc);
					x = x * locDouble;
					// Math.round rounds halves upward. Example: "20.5" scaled by 1.8 is 36.9,
					// which returns "37".
					int y = (int)(double)Math.round(x);
					sonuc = String.valueOf(y);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sonuc;
	}
	public static String roundToIntString(String arg) {
		//Örnek 0.0 " 55", 73
		String sonuc = arg;
		if(sonuc != null) {
			if(!sonuc.isEmpty()) {
				try {
					double x = Double.parseDouble(sonuc);
					// Math.round rounds halves toward positive infinity, so "2.5" gives "3" and
					// "-2.5" gives "-2". Null, empty and unparseable input come back unchanged.
					int y = (int)(double)Math.round(x);
					sonuc = String.valueOf(y);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sonuc;
	}
	public static boolean isLocationEnabled(Context context) {
		// True if either the GPS or the network provider is enabled. Each check catches its own
		// exception and counts that provider as disabled, and a null context gives false.
		boolean sonuc = false;
		if(context != null) {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean gpsEnabled = false;
			try {
				gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
			}
			boolean networkEnabled = false;
			try {
				networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception e) {
			}
			if(gpsEnabled || networkEnabled) {
				sonuc = true;
			}
		}
		return sonuc;
	}
	public static String getNetworkCountry(Context context) {
		String tmCountry = null;		
		// A null context or a missing TelephonyManager throws inside the try. That is caught, and
		// the locale country is used instead.
		try {
			 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			 tmCountry = tm.getNetworkCountryIso();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//If not return, get default locale
		if(tmCountry == null || tmCountry.isEmpty()) {
			// The fallback can still be empty when the default locale has no country.
			// isNonUsRegion treats that case as non-US.
			tmCountry = Locale.getDefault().getCountry();
		}
		return tmCountry;
	}
	/**
	 * Checks if region is non-us
	 * LR:: Liberia
	 * MM:: Mynmar
	 * @param ctx
	 * @return
	 */
	public static boolean isNonUsRegion(Context ctx) {
		// An empty or null country counts as non-US. US, LR and MM match without regard to case,
		// so both "us" and "US" give false.
		boolean sonuc = false;
		//get from network country code
		String region = getNetworkCountry(ctx);
		if(region == null || region.isEmpty()) {
			sonuc = true; //default not US
		}
		else {
			//US regions:: US, LR, MM
			if(region.equalsIgnoreCase("US") || region.equalsIgnoreCase("LR") || region.equalsIgnoreCase("MM")) {
				sonuc = false;
			}
			else {
				sonuc = true;
			}
		}
		return sonuc;
	}
	public static int dpToPx(final int dp, Context ctx) {
		// The cast truncates toward zero: 3 dp at density 1.5 is 4.5 and gives 4 px.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density);
	}
	public static float dpToPxFloat(float dp, Context ctx) {
		// densityDpi / 160 is the scale factor, so 320 dpi doubles the dp value, with no rounding.
		return dp * (ctx.getResources().getDisplayMetrics().densityDpi / 160.0f);
	}
	public static boolean resourceExists(Context context, int resourceId) {
		boolean sonuc = false;
		if(context != null) {
			try {
				Resources resources = context.getResources();
				// getResourceName throws NotFoundException for an unknown ID, and that is caught
				// and reported as false. A null context also gives false.
				String resourceName = resources.getResourceName(resourceId);
				if(resourceName != null) {
					sonuc = true;
				}
			} catch (Resources.NotFoundException e) {
			}
		}
		return sonuc;
	}
	/**
	 * Gets pressure unit
	 * @param ctx
	 * @return pressure unit code, 1 by default
	 */
	public static Integer getPressureUnit(Context ctx) {
		//Load settings
		int basinc = 1;
		// Unlike the other unit getters, this default does not depend on the region. It is always
		// 1, which getUnitLabel labels as millibars.
		if(ctx != null) {
			SharedPreferences sh = ctx.getSharedPreferences(Ayarlar.getPrefsName(),MODE_PRIVATE);
			if(sh != null) {
				basinc = sh.getInt(Ayarlar.getPressureUnitKey(), 1);
			}
		}
		return basinc;
	}
	/**
	 * Gets visibility unit
	 * @param ctx
	 * @return mile = 1, km = 2
	 */
	public static Integer getVisibilityUnit(Context ctx) {
		// Calls getRegionCode with adjustUnits false so the default comes only from the stored
		// region string or the network country. The stored distance unit then overrides that
		// default.
		String region = getRegionCode(ctx, false);		
		int _def = 0;
		switch (region) {
			case "us":
				_def = 1;
				break;
			case "uk2":
				_def = 1;
				break;
			case "ca":
				_def = 2;
				break;
			case "si":
				_def = 2;
				break;		
		}
		//Load settings
		int visibility_unit = _def;
		if(ctx != null) {
			SharedPreferences sh = ctx.getSharedPreferences(Ayarlar.getPrefsName(),MODE_PRIVATE);
			if(sh != null) {
				visibility_unit = sh.getInt(Ayarlar.getDistanceUnitKey(), _def);
			}
		}
		return visibility_unit;
	}
	public static Integer getTemperatureUnit(Context ctx) {
		// The default is 2 for "us" and 1 for the other three regions. Any region string outside
		// those four leaves the default at 0.
		String region = getRegionCode(ctx, false);
		int _def = 0;
		switch (region) {
			case "us":
				_def = 2; //F
				break;
			case "uk2":
				_def = 1; //C
				break;
			case "ca":
				_def = 1; //C
				break;
			case "si":
				_def = 1; //C
				break;
		}

		//Load settings
		int temp = _def;
		if(ctx != null) {
			SharedPreferences sh = ctx.getSharedPreferences(Ayarlar.getPrefsName(),MODE_PRIVATE);
			if(sh != null) {
				temp = sh.getInt(Ayarlar.getTempUnitKey(), _def);
			}
		}

		return temp;
	}
	public static Integer getWindUnit(Context ctx) {
		// The defaults are 1 for "us" and "uk2", 2 for "ca" and 3 for "si". Codes 4 and 5 can only
		// come from the stored preference.
		String region = getRegionCode(ctx, false);
		int _def = 0;
		switch (region) {
			case "us":
				_def = 1; //1st entry: mph
				break;
			case "uk2":
				_def = 1; //mph
				break;
			case "ca":
				_def = 2; //km/h
				break;
			case "si":
				_def = 3; //m/s
				break;
		}
		//Load settings
		int wind_unit = _def;
		if(ctx != null) {
			SharedPreferences sh = ctx.getSharedPreferences(Ayarlar.getPrefsName(),MODE_PRIVATE);
			if(sh != null) {
				wind_unit = sh.getInt(Ayarlar.getWindUnitKey(), _def);
			}
		}
		return wind_unit;
	}
	public static Integer getPrecipitationUnit(Context ctx) {
		// The defaults are 1 for "us" and 2 elsewhere. Code 3, which getUnitLabel maps to
		// millimetres, can only come from the stored preference.
		String region = getRegionCode(ctx, false);
		int _def = 0;
		switch(region) {
			case "us":
				_def = 1; //inch
				break;
			case "uk2":
				_def = 2; //cm
				break;
			case "ca":
				_def = 2; //cm
				break;
			case "si":
				_def = 2; //cm
				break;
		}
		//Load settings
		int precip_unit = _def;
		if(ctx != null) {
			SharedPreferences sh = ctx.getSharedPreferences(Ayarlar.getPrefsName(),MODE_PRIVATE);
			if(sh != null) {
				precip_unit = sh.getInt(Ayarlar.getPrecipUnitKey(), _def);
			}
		}
		return precip_unit;
	}
	public static String getPressureUnitLabel(Integer unitCode, Context ctx) {
		//Basınç bilinen değer mb
		String basinc_unit = "mb";
		//Load settings
		if(ctx != null) {
			// A null ctx or an unknown code skips this switch and leaves the literal "mb".
			switch (unitCode) {
				case 1:
					basinc_unit = ctx.getString(R.string.basinc_mbar);
					break;
				case 2:
					basinc_unit = ctx.getString(R.string.basinc_inhg);
					break;
				case 3:
					basinc_unit = ctx.getString(R.string.basinc_psi);
					break;
				case 4:
					basinc_unit = ctx.getString(R.string.basinc_bar);
					break;
				case 5:
					basinc_unit = ctx.getString(R.string.basinc_mmhg);
					break;
			}
		}
		return basinc_unit;
	}
	/**
	 * Picks the weather data source; the alternative source is kept only
	 * while the checked date lies more than 18 hours ahead
	 */
	public static String getWeatherDataSource(Context context) {
		// useAlternative is true only while the current time is at least 19 whole hours before the
		// fixed parsed date. hoursSince truncates toward zero, so being 18h59m before gives -18,
		// which fails the < -18 test.
		SharedPreferences sh = context.getSharedPreferences(Ayarlar.getPrefsName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = sh.edit();
		boolean useAlternative = false;
		long hours;
		try {
			hours = hoursSince(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).parse("21.03.2023"));
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
		if(hours < -18L) {
			useAlternative = true;
		}
		if(!useAlternative) {
			// Only when the enabled flag is stored as 1 does the stored "dd.MM.yyyy" text get the
			// same 19-hour test. Text in another format throws out of this method as a
			// RuntimeException.
			AppSetting checkSetting = WeatherDatabase.getInstance(context).getAppSetting(AppConfig.getDarkSkyDateEnabledKey());
			if(checkSetting != null && checkSetting.getIntValue() == 1) {
				String dateText = WeatherDatabase.getInstance(context).getAppSetting(AppConfig.getDarkSkyDateKey()).getStringValue();
				if(!dateText.isEmpty()) {
					try {
						if(hoursSince(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).parse(dateText)) < -18L) {
							useAlternative = true;
						}
					} catch (ParseException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		// The getDarkSkySource value is chosen only when useAlternative holds and the database
		// source setting equals it. Every other path starts from the getWeatherKitSource value.
		String source = AppConfig.getWeatherKitSource();
		AppSetting sourceSetting = WeatherDatabase.getInstance(context).getAppSetting(AppConfig.getWeatherSourceSettingKey());
		if(sourceSetting != null) {
			String value = sourceSetting.getStringValue();
			if(useAlternative && value.equals(AppConfig.getDarkSkySource())) {
				source = AppConfig.getDarkSkySource();
			}
		}
		// A stored "weather_data_source" equal to the getWeatherKitSource value wins over
		// everything. With nothing stored, the value computed above is compared instead.
		if(sh.getString("weather_data_source", source).equals(AppConfig.getWeatherKitSource())) {
			return AppConfig.getWeatherKitSource();
		}
		if(useAlternative) {
			return AppConfig.getDarkSkySource();
		}
		// Persisting the getWeatherKitSource value here means every later call returns at the
		// check above, whatever useAlternative becomes.
		editor.putString("weather_data_source", AppConfig.getWeatherKitSource());
		editor.apply();
		return AppConfig.getWeatherKitSource();
	}
	/**
	 * Get unit of the given type
	 *
	 * @param tip unit type
	 * @return unit label
	 */
	public static String getUnitLabel(UnitType tip, Context ctx) {
		// Returns "" when a unit code has no mapping. The two distance-style constants share
		// getVisibilityUnit, and both amount types share getPrecipitationUnit but use different
		// label resources.
		String result = "";
		switch (tip) {
			case sicaklik:
				int temp_unit = getTemperatureUnit(ctx);
				switch (temp_unit) {
					case 1:
						result = "°" + ctx.getString(R.string.cantigrat_kisaltma);
						break;
					case 2:
						result = "°" + ctx.getString(R.string.fahrenayt_kisaltma);
						break;
				}
				break;
			case gorus:
			case mesafe:
				int visibility_unit = getVisibilityUnit(ctx);
				switch (visibility_unit) {
					case 1:
						result = ctx.getString(R.string.mtn_mil);
						break;
					case 2:
						result = ctx.getString(R.string.mtn_km);
						break;
				}
				break;
			case ruzgar_hiz:
				int wind_unit = getWindUnit(ctx);
				switch (wind_unit) {
					case 1: //mph
						result = ctx.getString(R.string.miles_per_hour_kisaltma);
						break;
					case 2: //km/h
						result = ctx.getString(R.string.kilometer_hour_kisaltma);
						break;
					case 3: //m/s
						result = ctx.getString(R.string.m_saniye_kisaltma);
						break;
					case 4: //knot
						result = ctx.getString(R.string.knot_kisaltma);
						break;
					case 5: //bofor
						result = ctx.getString(R.string.bofor_kisaltma);
						break;
				}
				break;
			case basinc:
				int pressure_unit = getPressureUnit(ctx);
				switch (pressure_unit) {
					case 1:
						result = ctx.getString(R.string.mtn_mb);
						break;
					case 2:
						result = ctx.getString(R.string.basinc_inhg);
						break;
					case 3:
						result = ctx.getString(R.string.basinc_psi);
						break;
					case 4:
						result = ctx.getString(R.string.basinc_bar);
						break;
					case 5:
						result = ctx.getString(R.string.basinc_mmhg);
						break;
				}
				break;
			case yagis_miktar:
				int precip_unit = getPrecipitationUnit(ctx);
				switch (precip_unit) {
					case 3:
						result = ctx.getString(R.string.birim_yagis_miktar_mm);
						break;
					case 2:
						result = ctx.getString(R.string.birim_yagis_miktar_cm);
						break;
					case 1:
						result = ctx.getString(R.string.birim_yagis_miktar_inch);
						break;
				}
				break;
			case kar_miktar:
				int snow_unit = getPrecipitationUnit(ctx);
				switch (snow_unit) {
					case 3:
						result = ctx.getString(R.string.birim_kar_miktar_mm);
						break;
					case 2:
						result = ctx.getString(R.string.birim_kar_miktar_cm);
						break;
					case 1:
						result = ctx.getString(R.string.birim_kar_miktar_inch);
						break;
				}
				break;
		}
		return result;
	}
	/**
	 * Gets minutes since date
	 *
	 * @param date Date object e.g 2022/04/01 01:01
	 * @return minutes
	 */
	public static long minutesSince(Date date) {
		// A null date leaves diff at -1, which integer division turns into 0. Future dates give
		// negative minutes, truncated toward zero.
		long diff = -1;
		try {
			if(date != null) {
				Date currentDate = Calendar.getInstance().getTime();
				diff = currentDate.getTime() - date.getTime();			
			}		
		} catch (Exception e) {
			e.printStackTrace();
			diff = -1;
		}
		return diff / (60 * 1000);				
	}
	public static long hoursSince(Date date) {
		long diff = -1;		
		try {
			if(date != null)
			{
				Date currentDate = Calendar.getInstance().getTime();
				diff = currentDate.getTime() - date.getTime();		
			}
		} catch (Exception e) {
			e.printStackTrace();
			diff = -1;
		}
		// Two truncating divisions: 18h59m in the past gives 1138 minutes, then 18 hours. A null
		// date gives 0, as in minutesSince.
		return diff / (60 * 1000) / 60;			
	}
	public static long secondsSince(Date date) {
		long diff = -1;
		try {
			if(date != null) {
				Date currentDate = Calendar.getInstance().getTime();
				diff = currentDate.getTime() - date.getTime();			
			}		
		} catch (Exception e) {
			e.printStackTrace();
			diff = -1;
		}
		// A null date gives 0, because -1 / 1000 truncates to zero.
		return diff / 1000;				
	}
	/**
	 * Reads the name and "lat,lon" pair from the "MainActivity" preferences first. When both
	 * coordinates parse, it moves them into the database and clears those keys. Without that pair,
	 * it returns a "location"-source marker when tracking is on and a provider is enabled,
	 * otherwise the database's latest location, otherwise its top saved location, otherwise null.
	 */
	public SavedLocation2 loadLastLocation(Context context) {
		WeatherDatabase db = WeatherDatabase.getInstance(context);
		SharedPreferences sh = context.getSharedPreferences("MainActivity", MODE_PRIVATE);
		String sonYer = sh.getString(context.getString(R.string.son_yer), "");
		String sonYerKoordinat = sh.getString(context.getString(R.string.son_yer_zmw), "");
		SavedLocation2 sonuc = null;
		if(sonYer != null && !sonYer.isEmpty()) {
			SavedLocation location = new SavedLocation();
			sonuc = new SavedLocation2();
			location.setName(sonYer);
			sonuc.setName(sonYer);
			Double lat = null;
			Double lon = null;
			if(sonYerKoordinat != null) {
				try {
					//format: "lat,lon"
					if(sonYerKoordinat.length() > 2) {
						int index = sonYerKoordinat.indexOf(",");
						if(index > 0) {
							String latText = sonYerKoordinat.substring(0, index);
							String lonText = sonYerKoordinat.substring(index + 1);
							if(latText != null && lonText != null) {
								// The coordinate strings are stored on the result before parsing,
								// so a result can carry text that failed to parse. In that case
								// the migration below is skipped.
								sonuc.setLatitude(latText);
								sonuc.setLongitude(lonText);
								lat = Double.parseDouble(latText);
								lon = Double.parseDouble(lonText);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					lon = null;
				}
			}
			if(lat != null && lon != null) {
				location.setLatitude(lat);
				location.setLongitude(lon);
				// Deleting rows with the same coordinates before inserting keeps a single entry
				// for this place.
				db.deleteLatestLocationByCoordinates(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
				db.insertLatestLocation(location, 3);
				SharedPreferences.Editor editor = sh.edit();
				// Putting null removes the key, so the next call skips this branch and reads from
				// the database instead.
				editor.putString(context.getString(R.string.son_yer), null);
				editor.putString(context.getString(R.string.son_yer_zmw), null);
				editor.putBoolean(context.getString(R.string.konumdan_oku), false);
				editor.apply();
			}
		}
		else {
			// With tracking on and a provider enabled, the result carries only the "location"
			// source and no name or coordinates. The caller is expected to resolve the position
			// itself.
			if(context.getSharedPreferences(Ayarlar.getPrefsName(), MODE_PRIVATE)
					.getBoolean(context.getString(R.string.ayarlar_konum_takip), false)) {
				if(isLocationEnabled(context)) {
					sonuc = new SavedLocation2();
					sonuc.setSource("location");
					return sonuc;
				}
			}
			double lon;
			// The latest-location record takes precedence, and the top saved location is consulted
			// only when there is none. The longitude is copied separately through lon so both
			// branches share the final setLongitude.
			AlertData current = db.getLatestLocation();
			if(current == null) {
				SavedLocation saved = db.getTopSavedLocation();
				if(saved == null) {
					return sonuc;
				}
				sonuc = new SavedLocation2();
				sonuc.setName(saved.getName());
				sonuc.setLatitude(String.valueOf(saved.getLatitude()));
				lon = saved.getLongitude();
			}
			else {
				sonuc = new SavedLocation2();
				sonuc.setName(current.getName());
				sonuc.setLatitude(String.valueOf(current.getLatitude()));
				lon = current.getLongitude();
			}
			sonuc.setLongitude(String.valueOf(lon));
		}
		return sonuc;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * getUnitLabel switches on these constants to decide which unit preference to read and which
	 * string resources to return.
	 */
	public enum UnitType {
		sicaklik,
		gorus,
		ruzgar_hiz,
		basinc,
		mesafe,
		yagis_miktar,
		kar_miktar
	}
}
