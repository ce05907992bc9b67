// Stand-in for the platform server's list of result maps: a plain ArrayList of maps.
package com.calnera.apps.domain.util;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class MapList extends ArrayList<Map> {
}
