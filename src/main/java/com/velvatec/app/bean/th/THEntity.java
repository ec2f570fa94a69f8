package com.velvatec.app.bean.th;

import java.io.Serializable;

/**
 * TH实体基类
 */
public abstract class THEntity implements Serializable {
}
