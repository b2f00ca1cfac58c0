package eltarix.converse.principal;

public final class R {
	public static final class layout {
		public static final int main=2130903220;
		public static final int preference_item=2130903278;

	}
	public static final class string {
		public static final int app_name=2131230821;
	}
	public static final class id {
		public static final int preferenceFactor=2131690155;
		public static final int preferenceLabel=2131690153;
		public static final int preferenceType=2131690154;
	}
}
