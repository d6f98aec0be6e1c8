package com.pelnovia.bean.finance

/** ApiResponse's result; nothing reads its fields yet. */
class Result
