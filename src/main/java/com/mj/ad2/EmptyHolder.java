package com.mj.ad2;

public class EmptyHolder {
}
