package com.eldato.android.a;

import java.util.ArrayList;
import java.util.List;

public class k {
	private List a = new ArrayList();

	public List d() {
		return a;
	}
}
