/*
 * Static tables of drawable resource ids for pattern choices, plus helpers that wrap those icons
 * or image files on disk in PatternItem objects for display. The icon list and the loaded list are
 * built independently: getPatternIcons reads only the icon table, and loadPatterns reads only a
 * folder. patternGroups is held here for other code to index by group and position.
 */
package app.photo;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.model.PatternItem;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class PatternResources {
	/**
	 * Eight icon ids; getPatternIcons keeps this order, with entry 0 as the no-pattern choice.
	 */
	public static final int[] patternIcons = new int[] { 
		R.drawable.no_pattern
		,R.drawable.pattern_icon_color
		,R.drawable.pattern_icon_g1
		,R.drawable.pattern_icon_g2
		,R.drawable.pattern_icon_g3
		,R.drawable.pattern_icon_g4
		,R.drawable.pattern_icon_g5
		,R.drawable.pattern_icon_g6
	};

	/**
	 * Six groups; the first holds 16 drawables and the other five hold 12 each, so code indexing
	 * into a group cannot assume equal lengths.
	 */
	public static final int[][] patternGroups = new int[][] {
			new int[] {
					R.drawable.pattern_g1_01
					,R.drawable.pattern_g1_02
					,R.drawable.pattern_g1_03
					,R.drawable.pattern_g1_04
					,R.drawable.pattern_g1_05
					,R.drawable.pattern_g1_06
					,R.drawable.pattern_g1_07
					,R.drawable.pattern_g1_08
					,R.drawable.pattern_g1_09
					,R.drawable.pattern_g1_10
					,R.drawable.pattern_g1_11
					,R.drawable.pattern_g1_12
					,R.drawable.pattern_g1_13
					,R.drawable.pattern_g1_14
					,R.drawable.pattern_g1_15
					,R.drawable.pattern_g1_16
			}, new int[] {
					R.drawable.pattern_g2_01
					,R.drawable.pattern_g2_02
					,R.drawable.pattern_g2_03
					,R.drawable.pattern_g2_04
					,R.drawable.pattern_g2_05
					,R.drawable.pattern_g2_06
					,R.drawable.pattern_g2_07
					,R.drawable.pattern_g2_08
					,R.drawable.pattern_g2_09
					,R.drawable.pattern_g2_10
					,R.drawable.pattern_g2_11
					,R.drawable.pattern_g2_12
			}, new int[] {
					R.drawable.pattern_g3_01
					,R.drawable.pattern_g3_02
					,R.drawable.pattern_g3_03
					,R.drawable.pattern_g3_04
					,R.drawable.pattern_g3_05
					,R.drawable.pattern_g3_06
					,R.drawable.pattern_g3_07
					,R.drawable.pattern_g3_08
					,R.drawable.pattern_g3_09
					,R.drawable.pattern_g3_10
					,R.drawable.pattern_g3_11
					,R.drawable.pattern_g3_12
			}, new int[] {
					R.drawable.pattern_g4_01
					,R.drawable.pattern_g4_02
					,R.drawable.pattern_g4_03
					,R.drawable.pattern_g4_04
					,R.drawable.pattern_g4_05
					,R.drawable.pattern_g4_06
					,R.drawable.pattern_g4_07
					,R.drawable.pattern_g4_08
					,R.drawable.pattern_g4_09
					,R.drawable.pattern_g4_10
					,R.drawable.pattern_g4_11
					,R.drawable.pattern_g4_12
			}, new int[] {
					R.drawable.pattern_g5_01
					,R.drawable.pattern_g5_02
					,R.drawable.pattern_g5_03
					,R.drawable.pattern_g5_04
					,R.drawable.pattern_g5_05
					,R.drawable.pattern_g5_06
					,R.drawable.pattern_g5_07
					,R.drawable.pattern_g5_08
					,R.drawable.pattern_g5_09
					,R.drawable.pattern_g5_10
					,R.drawable.pattern_g5_11
					,R.drawable.pattern_g5_12
			}, new int[] {
					R.drawable.pattern_g6_01
					,R.drawable.pattern_g6_02
					,R.drawable.pattern_g6_03
					,R.drawable.pattern_g6_04
					,R.drawable.pattern_g6_05
					,R.drawable.pattern_g6_06
					,R.drawable.pattern_g6_07
					,R.drawable.pattern_g6_08
					,R.drawable.pattern_g6_09
					,R.drawable.pattern_g6_10
					,R.drawable.pattern_g6_11
					,R.drawable.pattern_g6_12
			}
	};
	
	/**
	 * Wraps every icon id in array order, so list positions match patternIcons indices; the
	 * context is not used.
	 */
	public static ArrayList<PatternItem> getPatternIcons(Context context) {
		ArrayList<PatternItem> list = new ArrayList<PatternItem>();
		list.add(new PatternItem(patternIcons[0])); // no pattern
		list.add(new PatternItem(patternIcons[1]));
		for (int i=2;i<patternIcons.length;i++) {
			list.add(new PatternItem(patternIcons[i]));
		}
		return list;
	}
	
	/**
	 * Sorts the listed files by path so the order stays stable between calls, then keeps only
	 * names accepted by ImageUtils.hasImageExtension, passing each absolute path, the splitter and
	 * false to PatternItem. A missing, unreadable or empty folder yields an empty list, not null.
	 */
	public static ArrayList<PatternItem> loadPatterns(
			String patternPath, String splitter) {
		ArrayList<PatternItem> result = new ArrayList<PatternItem>();

		File patternFolder = new File(patternPath);
		File[] listFiles = 
				patternFolder.listFiles();
		if (listFiles!=null && listFiles.length>0) {
			Arrays.sort(listFiles);
			for (int i=0;i<listFiles.length;i++) {
		    	if (ImageUtils.hasImageExtension(listFiles[i].getName())) {
		    		PatternItem imageItem = new PatternItem(listFiles[i].getAbsolutePath(), splitter, false);
		    		result.add(imageItem);
		    	}
			}
		}
		
		return result;
	}
}
