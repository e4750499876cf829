/*
 * Builds an in-memory table that maps names such as "d_179" or "n_266" to icon and animation
 * names, and answers lookups against it. findEntry is the entry point: on the first call with a
 * non-empty name it fills the list through populateEntries, then scans it ignoring case and
 * returns the matching IconEntry or null. Some entries are static and carry only an icon name.
 * Others are animated and carry an animation name plus an icon name, and many names reuse the same
 * pair. The list belongs to one catalog instance, so each instance builds its own copy.
 */
package com.jalrira.cihan.darkskyxweather;

import java.util.ArrayList;
import java.util.List;

public class IconCatalog {
    /**
     * Null until the first populateEntries call; findEntry also treats an empty list as not yet
     * built and rebuilds it. It is the only state the catalog holds, so every lookup on this
     * instance reads the same list.
     */
    private List<IconEntry> entries;

    /**
     * Replaces entries with a fresh list on every call rather than appending to it, so calling it
     * twice leaves one copy of each entry, not duplicates. Each block constructs a new IconEntry,
     * sets its fields and adds it. The new object must be created before any field is set, because
     * setting fields on the previous reference would overwrite an entry already in the list. All
     * names are distinct, so list order only affects how far findEntry scans. Being
     * package-private, it can be called directly by code in this package to rebuild the table.
     */
    void populateEntries() {
        entries = new ArrayList<>();

        // Static entries set animated to false and give only an icon name. Their animation stays
        // null, so callers reading getAnimation should check isAnimated first. Here the d_ name
        // gets daytime 1 and its n_ partner below gets 0.
        IconEntry entry1 = new IconEntry();
        entry1.setName("d_113");
        entry1.setAnimated(false);
        entry1.setHidden(false);
        entry1.setDaytime(1);
        entry1.setIcon("current_d_113");
        entries.add(entry1);

        // The variable is pointed at a new object for each entry, so the object already added
        // above keeps its values.
        entry1 = new IconEntry();
        entry1.setName("n_113");
        entry1.setAnimated(false);
        entry1.setHidden(false);
        entry1.setDaytime(0);
        entry1.setIcon("current_n_113");
        entries.add(entry1);


        entry1 = new IconEntry();
        entry1.setName("d_116");
        entry1.setAnimated(false);
        entry1.setHidden(false);
        entry1.setDaytime(1);
        entry1.setIcon("current_d_116");
        entries.add(entry1);

        entry1 = new IconEntry();
        entry1.setName("n_116");
        entry1.setAnimated(false);
        entry1.setHidden(false);
        entry1.setDaytime(0);
        entry1.setIcon("current_n_116");
        entries.add(entry1);

        entry1 = new IconEntry();
        entry1.setName("d_119");
        entry1.setAnimated(false);
        entry1.setHidden(false);
        entry1.setDaytime(1);
        entry1.setIcon("current_d_119");
        entries.add(entry1);

        entry1 = new IconEntry();
        entry1.setName("n_119");
        entry1.setAnimated(false);
        entry1.setHidden(false);
        entry1.setDaytime(0);
        entry1.setIcon("current_n_119");
        entries.add(entry1);

        ///// Animasyonlu ikonlar
        IconEntry entry2 = new IconEntry();
        // Animated entries carry both an animation name and an icon name, so getIcon still returns
        // a still image name for them alongside getAnimation.
        entry2.setName("d_179");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_179");
        entry2.setIcon("sleet_showers_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_179");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_179");
        entry2.setIcon("sleet_showers_n_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_182");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_182");
        entry2.setIcon("cloudy_with_sleet_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_182");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_182");
        entry2.setIcon("cloudy_with_sleet_night_1");
        entries.add(entry2);

        // From here on several names point at a pair already used by an earlier name: d_185 takes
        // the same anim_d_182 and cloudy_with_sleet_1 as d_182. A lookup of either returns equal
        // field values held in separate objects.
        entry2 = new IconEntry();
        entry2.setName("d_185");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_182");
        entry2.setIcon("cloudy_with_sleet_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_185");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_182");
        entry2.setIcon("cloudy_with_sleet_night_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_227");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_227");
        entry2.setIcon("cloudy_with_light_snow_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_227");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_227");
        entry2.setIcon("cloudy_with_light_snow_night_1");
        entries.add(entry2);


        // Static entries resume here. Both the d_ and n_ names for 248 and 260 are given daytime 1
        // and the icon current_d_248.
        entry1 = new IconEntry();
        entry1.setName("d_248");
        entry1.setAnimated(false);
        entry1.setHidden(false);
        entry1.setDaytime(1);
        entry1.setIcon("current_d_248");
        entries.add(entry1);

        entry1 = new IconEntry();
        entry1.setName("n_248");
        entry1.setAnimated(false);
        entry1.setHidden(false);
        entry1.setDaytime(1);
        entry1.setIcon("current_d_248");
        entries.add(entry1);

        entry1 = new IconEntry();
        entry1.setName("d_260");
        entry1.setAnimated(false);
        entry1.setHidden(false);
        entry1.setDaytime(1);
        entry1.setIcon("current_d_248");
        entries.add(entry1);

        entry1 = new IconEntry();
        entry1.setName("n_260");
        entry1.setAnimated(false);
        entry1.setHidden(false);
        entry1.setDaytime(1);
        entry1.setIcon("current_d_248");
        entries.add(entry1);

        // Only a day name is registered for 264, so findEntry("n_264") finds nothing and returns
        // null. Setting daytime after the animation fields makes no difference, because each
        // setter only stores its own field.
        entry2 = new IconEntry();
        entry2.setName("d_264");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setAnimation("anim_wind");
        entry2.setIcon("wind_1");
        entry2.setDaytime(1);
        entries.add(entry2);


        // anim_d_266 and its night partner are reused below by 293 and 296.
        entry2 = new IconEntry();
        entry2.setName("d_266");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_266");
        entry2.setIcon("cloudy_with_light_rain_1");
        entries.add(entry2);


        entry2 = new IconEntry();
        entry2.setName("n_266");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_266");
        entry2.setIcon("cloudy_with_light_rain_night_1");
        entries.add(entry2);

        // 281, 284, 311, 314, 317, 350 and 377 all reuse the 182 pair, the same way 185 does
        // above.
        entry2 = new IconEntry();
        entry2.setName("d_281");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_182");
        entry2.setIcon("cloudy_with_sleet_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_281");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_182");
        entry2.setIcon("cloudy_with_sleet_night_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_284");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_182");
        entry2.setIcon("cloudy_with_sleet_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_284");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_182");
        entry2.setIcon("cloudy_with_sleet_night_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_293");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_266");
        entry2.setIcon("cloudy_with_light_rain_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_293");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_266");
        entry2.setIcon("cloudy_with_light_rain_night_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_296");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_266");
        entry2.setIcon("cloudy_with_light_rain_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_296");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_266");
        entry2.setIcon("cloudy_with_light_rain_night_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_311");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_182");
        entry2.setIcon("cloudy_with_sleet_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_311");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_182");
        entry2.setIcon("cloudy_with_sleet_night_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_314");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_182");
        entry2.setIcon("cloudy_with_sleet_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_314");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_182");
        entry2.setIcon("cloudy_with_sleet_night_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_317");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_182");
        entry2.setIcon("cloudy_with_sleet_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_317");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_182");
        entry2.setIcon("cloudy_with_sleet_night_1");
        entries.add(entry2);

        // 320 shares the 227 animation and icon pair.
        entry2 = new IconEntry();
        entry2.setName("d_320");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_227");
        entry2.setIcon("cloudy_with_light_snow_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_320");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_227");
        entry2.setIcon("cloudy_with_light_snow_night_1");
        entries.add(entry2);


        // anim_d_323 and its night partner also serve 326 and 368 below.
        entry2 = new IconEntry();
        entry2.setName("d_323");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_323");
        entry2.setIcon("light_snow_showers_1");
        entries.add(entry2);


        entry2 = new IconEntry();
        entry2.setName("n_323");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_323");
        entry2.setIcon("light_snow_showers_night_1");
        entries.add(entry2);


        entry2 = new IconEntry();
        entry2.setName("d_326");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_323");
        entry2.setIcon("light_snow_showers_1");
        entries.add(entry2);


        entry2 = new IconEntry();
        entry2.setName("n_326");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_323");
        entry2.setIcon("light_snow_showers_night_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_350");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_182");
        entry2.setIcon("cloudy_with_sleet_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_350");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_182");
        entry2.setIcon("cloudy_with_sleet_night_1");
        entries.add(entry2);

        // 353 uses anim_d_176 and anim_n_176; no 176 name is registered in this list, so those
        // animation names are reached only through 353.
        entry2 = new IconEntry();
        entry2.setName("d_353");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_176");
        entry2.setIcon("light_rain_showers_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_353");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_176");
        entry2.setIcon("light_rain_showers_n_1");
        entries.add(entry2);

        // 362, 365 and 374 reuse the 179 sleet_showers pair.
        entry2 = new IconEntry();
        entry2.setName("d_362");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_179");
        entry2.setIcon("sleet_showers_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_362");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_179");
        entry2.setIcon("sleet_showers_n_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_365");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_179");
        entry2.setIcon("sleet_showers_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_365");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_179");
        entry2.setIcon("sleet_showers_n_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_368");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_323");
        entry2.setIcon("light_snow_showers_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_368");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_323");
        entry2.setIcon("light_snow_showers_night_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_374");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_179");
        entry2.setIcon("sleet_showers_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_374");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_179");
        entry2.setIcon("sleet_showers_n_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("d_377");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(1);
        entry2.setAnimation("anim_d_182");
        entry2.setIcon("cloudy_with_sleet_1");
        entries.add(entry2);

        entry2 = new IconEntry();
        entry2.setName("n_377");
        entry2.setAnimated(true);
        entry2.setHidden(false);
        entry2.setDaytime(0);
        entry2.setAnimation("anim_n_182");
        entry2.setIcon("cloudy_with_sleet_night_1");
        entries.add(entry2);
    }

    /**
     * Returns the first entry whose name matches the argument ignoring case. It returns null when
     * the name is null or empty, or when nothing matches. For example, findEntry("N_182") builds
     * the list if needed, matches "n_182" and returns the entry with animation anim_n_182 and icon
     * cloudy_with_sleet_night_1. The returned object is the one held in the list, not a copy, so
     * setters called on it change what later lookups return.
     */
    public IconEntry findEntry(String name) {
        // This check runs before the list is touched, so a null or empty name never triggers
        // populateEntries.
        if(name == null || name.isEmpty())
            return null;

        // The table is built lazily on the first real lookup, and a list that has been emptied is
        // rebuilt as well.
        if(entries == null || entries.size() == 0)
            populateEntries();
        if(entries == null)
            return null;
        // Linear scan in insertion order. Every populated entry has a non-null name, so getName()
        // yields a string for each one compared.
        for(int i = 0; i < entries.size(); i++) {
            if(entries.get(i).getName().equalsIgnoreCase(name))
                return entries.get(i);
        }
        return null;
    }


    /**
     * Holds the attributes of one catalog entry. It is a non-static inner class, so each instance
     * is tied to an enclosing IconCatalog. Code outside the catalog has to create one with
     * catalog.new IconEntry().
     */
    public class IconEntry {
        private String name;
        private String icon;
        /**
         * Set only for animated entries and left null for static ones.
         */
        private String animation;
        private boolean animated;
        /**
         * Stored by setHidden; every entry built in populateEntries sets it to false.
         */
        private boolean hidden;
        /**
         * Package-private and starts at 0; populateEntries sets it to 1 or 0 for each entry.
         */
        int daytime = 0;

        public String getAnimation() {
            return animation;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public boolean isAnimated() {
            return animated;
        }

        public void setAnimated(boolean animated) {
            this.animated = animated;
        }

        public void setAnimation(String animation) {
            this.animation = animation;
        }

        public void setDaytime(int daytime) {
            this.daytime = daytime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }
    }
}
