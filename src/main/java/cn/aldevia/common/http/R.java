package cn.aldevia.common.http;

public final class R {

}
