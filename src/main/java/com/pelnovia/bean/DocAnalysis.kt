package com.pelnovia.bean

/** One entry of DocAnalysisBean.results; nothing reads its fields yet. */
class DocAnalysis
