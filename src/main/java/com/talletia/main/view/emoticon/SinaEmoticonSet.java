/*
 * Loads one emoticon set from two parallel resource arrays, filling both lookup maps and the entry
 * list. Its format scans text left to right for bracketed codes. It puts an img tag with the
 * drawable id in place of each code that exactly matches a stored name. Other text, including
 * unmatched or unclosed brackets, is copied through unchanged.
 */
package com.talletia.main.view.emoticon;

import com.talletia.hub.R;

public final class SinaEmoticonSet extends EmoticonSet {
	
	/**
	 * Parallel to stringIds: index i of both arrays is one emoticon, so lengths and order must
	 * match.
	 */
	private static final int[] drawableIds = new int[] {R.drawable.sina_k_org, R.drawable.sina_ldln_org, R.drawable.sina_mb_org,
			R.drawable.sina_nm_org, R.drawable.sina_qq_org, R.drawable.sina_sb_org, R.drawable.sina_sdz_org,
			R.drawable.sina_sw_org, R.drawable.sina_kl_org, R.drawable.sina_h_org, R.drawable.sina_t_org,
			R.drawable.sina_wq_org, R.drawable.sina_sk_org, R.drawable.sina_laugh_org, R.drawable.sina_x_org,
			R.drawable.sina_yhh_org, R.drawable.sina_zhh_org, R.drawable.sina_yw_org, R.drawable.sina_yx_org,
			R.drawable.sina_d_org, R.drawable.sina_money_org, R.drawable.sina_bs_org, R.drawable.sina_bs2_org,
			R.drawable.sina_88_org, R.drawable.sina_cj_org, R.drawable.sina_bz_org, R.drawable.sina_cry_org,
			R.drawable.sina_fn_org, R.drawable.sina_gm_org, R.drawable.sina_cool_org, R.drawable.sina_come_org,
			R.drawable.sina_good_org, R.drawable.sina_ha_org, R.drawable.sina_no_org, R.drawable.sina_ok_org,
			R.drawable.sina_o_org, R.drawable.sina_sad_org, R.drawable.sina_ws_org, R.drawable.sina_z2_org,
			R.drawable.sina_ye_org, R.drawable.sina_sm_org, R.drawable.sina_fy_org, R.drawable.sina_gl_org,
			R.drawable.sina_wg_org, R.drawable.sina_ww_org, R.drawable.sina_xm_org, R.drawable.sina_tz_org,
			R.drawable.sina_atm_org, R.drawable.sina_jiong_org, R.drawable.sina_hf_org, R.drawable.sina_lw_org,
			R.drawable.sina_hh_org, R.drawable.sina_xx_org, R.drawable.sina_ka_org, R.drawable.sina_an_org,
			R.drawable.sina_yun_org, R.drawable.sina_lei_org, R.drawable.sina_cz_org, R.drawable.sina_zk_org,
			R.drawable.sina_heng_org, R.drawable.sina_nu_org, R.drawable.sina_han_org, R.drawable.sina_hx_org,
			R.drawable.sina_sj_org, R.drawable.sina_tx_org, R.drawable.sina_wbs_org, R.drawable.sina_huaxin_org,
			R.drawable.sina_gz_org, R.drawable.sina_zgl_org, R.drawable.sina_kun_org, R.drawable.sina_boy_org,
			R.drawable.sina_girl_org, R.drawable.sina_pig_org, R.drawable.sina_loser_org, R.drawable.sina_sun_org,
			R.drawable.sina_moon_org, R.drawable.sina_wind_org, R.drawable.sina_rain_org, R.drawable.sina_scb_org,
			R.drawable.sina_snow_org, R.drawable.sina_snowman_org, R.drawable.sina_leaf_org, 
			R.drawable.sina_heart_org, R.drawable.sina_heartbroken_org, R.drawable.sina_axcd_org, 
			R.drawable.sina_meng_org, R.drawable.sina_shuai_org, R.drawable.sina_xi_org, R.drawable.sina_zhi_org, 
			R.drawable.sina_weibo_org, R.drawable.sina_fhb_org, R.drawable.sina_lz_org, R.drawable.sina_mic_org,
			R.drawable.sina_clock_org, R.drawable.sina_cake_org, R.drawable.sina_wnmz_org, R.drawable.sina_st_org,
			R.drawable.sina_lsd_org, R.drawable.sina_hsd_org, R.drawable.sina_coffee_org, R.drawable.sina_xg_org,
			R.drawable.sina_bg_org, R.drawable.sina_cheer_org, R.drawable.sina_flower_org, R.drawable.sina_car_org, 
			R.drawable.sina_plane_org, R.drawable.sina_bicycle_org, R.drawable.sina_camera_org, R.drawable.sina_cellphone_org,
			R.drawable.sina_fs_org, R.drawable.sina_football_org, R.drawable.sina_movie_org, R.drawable.sina_music_org,
			R.drawable.sina_shixi_org};

	/**
	 * Each string resource holds a name that format compares whole against bracketed text,
	 * brackets included, so a name without brackets can never match.
	 */
	private static final int[] stringIds = new int[] {R.string.sina_k_org, R.string.sina_ldln_org, R.string.sina_mb_org,
			R.string.sina_nm_org, R.string.sina_qq_org, R.string.sina_sb_org, R.string.sina_sdz_org,
			R.string.sina_sw_org, R.string.sina_kl_org, R.string.sina_h_org, R.string.sina_t_org,
			R.string.sina_wq_org, R.string.sina_sk_org, R.string.sina_laugh_org, R.string.sina_x_org,
			R.string.sina_yhh_org, R.string.sina_zhh_org, R.string.sina_yw_org, R.string.sina_yx_org,
			R.string.sina_d_org, R.string.sina_money_org, R.string.sina_bs_org, R.string.sina_bs2_org,
			R.string.sina_88_org, R.string.sina_cj_org, R.string.sina_bz_org, R.string.sina_cry_org,
			R.string.sina_fn_org, R.string.sina_gm_org, R.string.sina_cool_org, R.string.sina_come_org,
			R.string.sina_good_org, R.string.sina_ha_org, R.string.sina_no_org, R.string.sina_ok_org,
			R.string.sina_o_org, R.string.sina_sad_org, R.string.sina_ws_org, R.string.sina_z2_org,
			R.string.sina_ye_org, R.string.sina_sm_org, R.string.sina_fy_org, R.string.sina_gl_org,
			R.string.sina_wg_org, R.string.sina_ww_org, R.string.sina_xm_org, R.string.sina_tz_org,
			R.string.sina_atm_org, R.string.sina_jiong_org, R.string.sina_hf_org, R.string.sina_lw_org,
			R.string.sina_hh_org, R.string.sina_xx_org, R.string.sina_ka_org, R.string.sina_an_org,
			R.string.sina_yun_org, R.string.sina_lei_org, R.string.sina_cz_org, R.string.sina_zk_org,
			R.string.sina_heng_org, R.string.sina_nu_org, R.string.sina_han_org, R.string.sina_hx_org,
			R.string.sina_sj_org, R.string.sina_tx_org, R.string.sina_wbs_org, R.string.sina_huaxin_org,
			R.string.sina_gz_org, R.string.sina_zgl_org, R.string.sina_kun_org, R.string.sina_boy_org,
			R.string.sina_girl_org, R.string.sina_pig_org, R.string.sina_loser_org, R.string.sina_sun_org,
			R.string.sina_moon_org, R.string.sina_wind_org, R.string.sina_rain_org, R.string.sina_scb_org,
			R.string.sina_snow_org, R.string.sina_snowman_org, R.string.sina_leaf_org, R.string.sina_heart_org,
			R.string.sina_heartbroken_org, R.string.sina_axcd_org, R.string.sina_meng_org, R.string.sina_shuai_org,
			R.string.sina_xi_org, R.string.sina_zhi_org, R.string.sina_weibo_org, R.string.sina_fhb_org, 
			R.string.sina_lz_org, R.string.sina_mic_org, R.string.sina_clock_org, R.string.sina_cake_org,
			R.string.sina_wnmz_org, R.string.sina_st_org, R.string.sina_lsd_org, R.string.sina_hsd_org,
			R.string.sina_coffee_org, R.string.sina_xg_org, R.string.sina_bg_org, R.string.sina_cheer_org, 
			R.string.sina_flower_org, R.string.sina_car_org, R.string.sina_plane_org, R.string.sina_bicycle_org,
			R.string.sina_camera_org, R.string.sina_cellphone_org, R.string.sina_fs_org, R.string.sina_football_org,
			R.string.sina_movie_org, R.string.sina_music_org, R.string.sina_shixi_org};
	
	/**
	 * Must stay below both arrays: static fields start in text order, so a constructor run earlier
	 * would read null arrays.
	 */
	private static SinaEmoticonSet instance = new SinaEmoticonSet();
	
	public static SinaEmoticonSet getInstance() {
		return instance;
	}
	
	private SinaEmoticonSet() {
		// Uses drawableIds.length to index stringIds, so the arrays must be the same length or
		// class loading fails. A repeated name keeps its last drawable id in nameToId.
		for(int i = 0; i < drawableIds.length; i++) {
			String name = context.getString(stringIds[i]);
			// Unlike the QWeibo set, this set also fills idToName, so a drawable id can be mapped
			// back to its name.
			idToName.put(drawableIds[i], name);
			nameToId.put(name, drawableIds[i]);
			
			EmoticonEntry entry = new EmoticonEntry();
			entry.stringId = stringIds[i];
			entry.drawableId = drawableIds[i];
			
			entries.add(entry);
		}
	}
	
	@Override
	public final String format(String orgText) {
		// result is the unscanned tail and sb collects the output; each pass either ends the loop
		// or makes result shorter, so the loop ends.
		String result = orgText;
		StringBuilder sb = new StringBuilder();
		for (;;) {
			int start = result.indexOf('[');
			if (start == -1) {
				sb.append(result);
				break;
			}
			// Searches from start, so only a ']' after the current '[' closes the code.
			int end = result.indexOf(']', start);
			Integer drawableId = null;
			// With no ']' left, drawableId stays null and the '[' goes through as plain text.
			if (end != -1) {
				// The candidate runs from '[' to ']' inclusive, matching how names are stored.
				String name = result.substring(start, end + 1);
				drawableId = nameToId.get(name);
			}
			if (drawableId == null) {
				// Moves past only the '[' itself, so a later '[' inside the same span still gets
				// tried. For "[[a]", with "[a]" stored as id 5: "[[a]" does not match, "[" is
				// copied, then "[a]" becomes <img src="5">.
				sb.append(result.substring(0, start + 1));
				result = result.substring(start + 1);
			} else {
				// Text before the code is copied as is, and the code itself is dropped. If "[a]"
				// is stored as id 5, "x[a]y" gives "x<img src=\"5\">y".
				sb.append(result.substring(0, start));
				sb.append("<img src=\"").append(drawableId).append("\">");
				result = result.substring(end + 1);
			}
		}
		
		return sb.toString();
	}
}
