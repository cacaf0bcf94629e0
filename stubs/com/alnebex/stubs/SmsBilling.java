package com.alnebex.stubs;

/**
 * Stand-in for the SMS billing service, which cannot be reached here. It is not the real
 * service: by default every request is answered unpaid. Only tests install a paying Service.
 */
public class SmsBilling {
	public interface Service {
		/** Answers whether the SMS payment for this item went through. */
		boolean pay(int item);
	}

	public static Service service = new Service() {
		public boolean pay(int item) {
			return false;
		}
	};

	public static boolean pay(int item) {
		return service.pay(item);
	}
}
