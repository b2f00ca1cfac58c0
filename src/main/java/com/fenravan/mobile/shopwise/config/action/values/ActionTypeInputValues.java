/*
 * Groups the fixed string values that action inputs can carry, with one nested enum per kind of
 * value: action ids, group ids, section ids, a subsection, a deal id and a main index. Most
 * constants override toString to give their string spelling, so the string form, not the constant
 * name, is the value to match. The same string can belong to several enums, as "deals" does in
 * ActionId, GroupId and SectionId, so a string alone does not tell which enum it belongs to.
 */
package com.fenravan.mobile.shopwise.config.action.values;

public class ActionTypeInputValues {
    /**
     * There is no toString override here, so these constants print as their Java names, such as
     * "HOME", unlike the lowercase values of the other enums.
     */
    public enum MainIndex{
        HOME, DEALS, FLYERS, FAVOURITES
    }
    public enum Subsection{
        DEALS_FOR_YOU{
            @Override
            public String toString() {
                return "deals_for_you";
            }
        }
    }
	/**
	 * Several spellings repeat elsewhere: "checkout" is also a SectionId, and "url" and "page" are
	 * also ActionTypeInputKey strings, so matching must stay within one enum.
	 */
	public enum ActionId{
		FLYER{
			@Override
			public String toString() {
				return "flyer";
			}
		},
		URL{
			@Override
			public String toString() {
				return "url";
			}
		}, 
		SHOW{
			@Override
			public String toString() {
				return "show";
			}
		},
		MERCHANTS{
			@Override
			public String toString() {
				return "merchants";
			}
		},
		MERCHANT{
			@Override
			public String toString() {
				return "merchant";
			}
		},
		DEALS{
			@Override
			public String toString() {
				return "deals";
			}
		},
		DEAL{
			@Override
			public String toString() {
				return "deal";
			}
		},
		PLAYLIST{
			@Override
			public String toString() {
				return "playlist";
			}
		},PRODUCT{
			@Override
			public String toString() {
				return "product";
			}
		},PLAYLISTS{
			@Override
			public String toString() {
				return "playlists";
			}
		},
		SMARTTIP{
			@Override
			public String toString() {
				return "smarttip";
			}
		},
		PRODUCTS{
			@Override
			public String toString() {
				return "products";
			}
		},
		PAGE{
			@Override
			public String toString() {
				return "page";
			}
		},
		CHECKOUT{
			@Override
			public String toString() {
				return "checkout";
			}
		}
	}
	
	/**
	 * The GROUP_ prefix is not part of the string: GROUP_ALL gives "all". So valueOf("all") throws
	 * IllegalArgumentException, while comparing against toString finds the constant.
	 */
	public enum GroupId{
		GROUP_ALL {
			
			@Override
			public String toString() {
				return "all";
			}
		},
		GROUP_LATEST{
			@Override
			public String toString() {
				return "latest";
			}
		},
		GROUP_FAVORITES{
			@Override
			public String toString() {
				return "favorites";
			}
		},
        FLYERS {
            @Override
            public String toString() {
                return "flyers";
            }
        },
        DEALS {
            @Override
            public String toString() {
                return "deals";
            }
        },
        CLIPPINGS {
            @Override
            public String toString() {
                return "clippings";
            }
        }
	}
	
	/**
	 * Strings do not always follow the constant names: SECTION_HOME gives "homepage", CONFIRMATION
	 * gives "success", MY_ORDERS gives "orders", and ORDER_OVERVIEW gives the camel-case
	 * "orderOverview", the only value here that is neither lowercase nor snake_case.
	 */
	public enum SectionId{
		SECTION_HOME {
			
			@Override
			public String toString() {
				return "homepage";
			}
		},
		SECTION_NEARBY{
			@Override
			public String toString() {
				return "nearby";
			}
		},
		SECTION_DEALS{
			@Override
			public String toString() {
				return "deals";
			}
		},
		SECTION_FLYERS{
			@Override
			public String toString() {
				return "flyers";
			}
		},
		SECTION_GIFT_FINDER{
			@Override
			public String toString() {
				return "giftfinder";
			}
		},
		SECTION_LEGAL{
			@Override
			public String toString() {
				return "legal";
			}
		},
		SECTION_HELP{
			@Override
			public String toString() {
				return "help";
			}
		},
		SECTION_BAG{
			@Override
			public String toString() {
				return "bag";
			}
		},
		NOTIFICATION{
			@Override
			public String toString() {
				return "notification";
			}
		},
		FLYER_DEALS{
			@Override
			public String toString() {
				return "flyer_deals";
			}
		},
		FAVOURITES {
			@Override
			public String toString() {
				return "favourites";
			}
		},MATCHING_DEALS {
			@Override
			public String toString() {
				return "matching_deals";
			}
		},
		CHECKOUT {
			@Override
			public String toString() {
				return "checkout";
			}
		},
		ORDER_OVERVIEW {
			@Override
			public String toString() {
				return "orderOverview";
			}
		},
		BILLING {
			@Override
			public String toString() {
				return "billing";
			}
		},
		CONFIRMATION {
			@Override
			public String toString() {
				return "success";
			}
		},
		MY_ORDERS{
			@Override
			public String toString() {
				return "orders";
			}
		},
		ACCOUNT{
			@Override
			public String toString() {
				return "account";
			}
		},
		ORDER_DETAIL{
			@Override
			public String toString() {
				return "order_detail";
			}
		}
	}

    public enum DealId{
        TODAY{
            @Override
            public String toString() {
                return "today";
            }
        }
    }
}
