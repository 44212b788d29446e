package com.VELDALIA.listen;

public final class R {
}
