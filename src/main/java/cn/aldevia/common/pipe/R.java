package cn.aldevia.common.pipe;

public final class R {
}
