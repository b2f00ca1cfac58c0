/*
 * Maps each action-input key to the lowercase string it is written as, through a per-constant
 * toString override, and turns such a string back into its constant. getKeyByString relies on
 * those overrides, so a constant's string form, not its Java name, is what must appear in the
 * incoming data.
 */
package com.fenravan.mobile.shopwise.config.action.values;

/**
 * Each constant's toString gives its snake_case spelling, for example FLYER_ID_LIST gives
 * "flyer_id_list". A new constant without its own override would print its Java name, and lookups
 * by a lowercase string would miss it.
 */
public enum ActionTypeInputKey {
	ACTION {
		@Override
		public String toString() {
			return "action";
		}
	},
	GROUP {
		@Override
		public String toString() {
			return "group";
		}
	},
	FLYERDEALER_ID {
		@Override
		public String toString() {
			return "flyerdealer_id";
		}
	},

	FLYER_ID {
		@Override
		public String toString() {
			return "flyer_id";
		}
	},
	FLYER_ID_LIST{
		@Override
		public String toString() {
			return "flyer_id_list";
		}
	},
	URL{
		@Override
		public String toString() {
			return "url";
		}
	},
	SECTION{
		@Override
		public String toString() {
			return "section";
		}
	},
	SUBSECTION{
		@Override
		public String toString() {
			return "subsection";
		}
	},
	CATEGORIES{
		@Override
		public String toString() {
			return "categories";
		}
	},
	COLLECTION_TYPE{
		@Override
		public String toString() {
			return "collection_type";
		}
	},
	NOT_CATEGORIES_LIST{
		@Override
		public String toString() {
			return "not_categories_list";
		}
	},
	MOBICODE{
		@Override
		public String toString() {
			return "mobicode";
		}
	},
	KEYWORD{
		@Override
		public String toString() {
			return "keyword";
		}
	},
	YP_ID{
		@Override
		public String toString() {
			return "yp_id";
		}
	},
	TAGS_LIST{
		@Override
		public String toString() {
			return "tags_list";
		}
	},
	NOT_TAGS_LIST{
		@Override
		public String toString() {
			return "not_tags_list";
		}
	},
	DEAL_ID{
		@Override
		public String toString() {
			return "deal_id";
		}
	},
	DEAL_ID_LIST{
		@Override
		public String toString() {
			return "deal_id_list";
		}
	},
	NOT_DEAL_ID_LIST{
		@Override
		public String toString() {
			return "not_deal_id_list";
		}
	},
	CONTENT_TYPES_LIST{
		@Override
		public String toString() {
			return "content_types_list";
		}
	},
	NOT_CONTENT_TYPES_LIST{
		@Override
		public String toString() {
			return "not_content_types_list";
		}
	},
	THEME{
		@Override
		public String toString() {
			return "theme";
		}
	},
	PAGE{
		@Override
		public String toString() {
			return "page";
		}
	},
	JSON{
		@Override
		public String toString() {
			return "json";
		}
	},
	PLAYLIST_ID{
		@Override
		public String toString() {
			return "playlist_id";
		}
	},
	PRODUCT_ID{
		@Override
		public String toString() {
			return "product_id";
		}
	},
	MERCHANT_ID{
		@Override
		public String toString() {
			return "merchant_id";
		}
	},
	SMARTTIP_ID{
		@Override
		public String toString() {
			return "smarttip_id";
		}
	}, TYPE{
		@Override
		public String toString() {
			return "type";
		}
	}, THEME_ID{
		@Override
		public String toString() {
			return "theme_id";
		}
	}, LOCATION {
		@Override
		public String toString() {
			return "location";
		}
	}, REGION{
		@Override
		public String toString() {
			return "region";
		}
	}, PAGE_NAME {
		@Override
		public String toString() {
			return "page_name";
		}
	}, SERIAL {
		@Override
		public String toString() {
			return "serial";
		}
	},TREATS {
		@Override
		public String toString() {
			return "treats";
		}
	},STEP {
		@Override
		public String toString() {
			return "step";
		}
	};

	/**
	 * Scans values() in declaration order and compares with equals, so the match is exact and
	 * case-sensitive: "flyer_id" gives FLYER_ID, while "FLYER_ID" or "Flyer_Id" gives null. All
	 * the strings are distinct, so at most one constant can match.
	 */
	public static ActionTypeInputKey getKeyByString(String keyString){
		for(ActionTypeInputKey key:values())
			if(key.toString().equals(keyString))
				return key;
		// Reached for an unknown string and also for a null argument, since equals(null) is false
		// for every key, so callers must handle a null result.
		return null;

	}

}
