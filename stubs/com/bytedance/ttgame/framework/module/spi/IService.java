// Stand-in for the SDK framework's service type.
package com.bytedance.ttgame.framework.module.spi;

public interface IService {
}
